/*
 * Gson model for one video item: its id and snippet objects.
 */
package com.ralvilio.models;

public class VideoDetails
{
	public VideoID id;
	
	public VideoSnippet snippet;
}
