/*
 * Gson model for the home payload: publish date plus main image entries.
 */
package com.ralvilio.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeData 
{
	@SerializedName("datePublished")
	public String datePublished;
	
	public List<HomeImgUrls> mainImages;
}
