/*
 * Gson model holding a video's id string from the "videoId" key.
 */
package com.ralvilio.models;

import com.google.gson.annotations.SerializedName;

public class VideoID 
{
	@SerializedName("videoId")
	public String videoId;
}
