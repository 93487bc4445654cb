/*
 * Gson model for one news item that is also Serializable, pairing JSON text and image URL fields
 * with a sticky flag and three raw image byte arrays that carry no @SerializedName key.
 */
package com.ralvilio.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsDetails implements Serializable
{
	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("date")
	public String date;
	
	@SerializedName("title")
	public String title;
	
	@SerializedName("summary")
	public String summary;
	
	@SerializedName("body")
	public String body;

	@SerializedName("thumbnail")
	public String thumbnail;

	@SerializedName("thumbnail_2x")
	public String thumbnail_2x;
	
	@SerializedName("banner")
	public String banner;
	
	@SerializedName("banner_2x")
	public String banner_2x;
	
	@SerializedName("url")
	public String url;
	
	/**
	 * Defaults to false; set through setStciky.
	 */
	private boolean isStciky;
	
	public byte[] getImgArray() {
		return imgArray;
	}

	public void setImgArray(byte[] imgArray) {
		this.imgArray = imgArray;
	}
	
	/**
	 * Separate byte arrays for a general image, the thumbnail and the banner; each starts null,
	 * and every getter returns the stored array itself rather than a copy.
	 */
	private byte[] imgArray;
	private byte[] thumbnsilArray;
	private byte[] bannerilArray;
	
	public byte[] getThumbnsilArray() {
		return thumbnsilArray;
	}

	public void setThumbnsilArray(byte[] thumbnsilArray) {
		this.thumbnsilArray = thumbnsilArray;
	}

	public boolean isStciky() {
		return isStciky;
	}

	public void setStciky(boolean isStciky) {
		this.isStciky = isStciky;
	}

	public byte[] getBannerilArray() {
		return bannerilArray;
	}

	public void setBannerilArray(byte[] bannerilArray) {
		this.bannerilArray = bannerilArray;
	}
}
