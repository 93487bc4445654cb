/*
 * Gson model for one appeal: three poster URL sizes, project and country ids, plus raw image
 * bytes.
 */
package com.ralvilio.models;

import com.google.gson.annotations.SerializedName;

public class AppealsImgUrls
{
	@SerializedName("poster")
	public String poster;
	
	@SerializedName("poster_2x")
	public String poster_2x;
	
	@SerializedName("poster_568")
	public String poster_568;
	
	@SerializedName("projectId")
	public String projectId;
	
	@SerializedName("countryId")
	public String countryId;
	
	private byte[] imgByteArray;
	
	public byte[] getImgByteArray() {
		return imgByteArray;
	}
	public void setImgByteArray(byte[] imgByteArray) {
		this.imgByteArray = imgByteArray;
	}
}
