/*
 * Gson model for a news payload: publish date plus news entries.
 */
package com.ralvilio.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsData
{
	@SerializedName("datePublished")
	public String datePublished;
	
	public List<NewsDetails> news;
}
