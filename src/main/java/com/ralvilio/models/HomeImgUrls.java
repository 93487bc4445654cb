/*
 * Gson model for one home image, giving its URL under three size keys.
 */
package com.ralvilio.models;

import com.google.gson.annotations.SerializedName;

public class HomeImgUrls 
{
	@SerializedName("imageUrl")
	public String imageUrl;
	
	@SerializedName("imageUrl_2x")
	public String imageUrl_2x;
	
	@SerializedName("imageUrl_568")
	public String imageUrl_568;
}
