/*
 * Gson model for an events payload: publish date plus event entries.
 */
package com.ralvilio.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventsData 
{
	@SerializedName("datePublished")
	public String datePublished;
	
	public List<EventsDetails> events;
}
