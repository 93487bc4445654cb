/*
 * Gson model for an articles payload: publish date plus article entries.
 */
package com.ralvilio.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticlesData
{
	@SerializedName("datePublished")
	public String datePublished;
	
	public List<ArticlesDetails> articles;
}
