/*
 * Gson model for a video listing: its kind string and items.
 */
package com.ralvilio.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoData 
{
	@SerializedName("kind")
	public String kind;
	
	public List<VideoDetails> items;
}
