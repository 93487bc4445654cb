/*
 * Gson model for one article: date, text fields, link, and thumbnail, banner and sticky image
 * URLs, each image having a 2x variant.
 */
package com.ralvilio.models;

import com.google.gson.annotations.SerializedName;

public class ArticlesDetails
{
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
	 * Primitive, so a missing "sticky" key leaves it false.
	 */
	@SerializedName("sticky")
	public boolean sticky;
	
	@SerializedName("stickyImage")
	public String stickyImage;
	
	@SerializedName("stickyImage_2x")
	public String stickyImage_2x;
}
