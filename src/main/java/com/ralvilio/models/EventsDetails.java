/*
 * Gson model for one event: title, venue, start and end dates, an all-day flag, three poster
 * sizes, and image bytes.
 */
package com.ralvilio.models;

import com.google.gson.annotations.SerializedName;

public class EventsDetails
{
	@SerializedName("title")
	public String title;
	
	@SerializedName("venue")
	public String venue;
	
	@SerializedName("date")
	public String date;
	
	/**
	 * Primitive, so a missing "allday" key leaves it false.
	 */
	@SerializedName("allday")
	public boolean allday;
	
	@SerializedName("date_end")
	public String date_end;
	
	@SerializedName("poster")
	public String poster;
	
	@SerializedName("poster_2x")
	public String poster_2x;
	
	@SerializedName("poster_568")
	public String poster_568;
	
	private byte[] imgByteArray;
	
	public byte[] getImgByteArray() {
		return imgByteArray;
	}

	public void setImgByteArray(byte[] imgByteArray) {
		this.imgByteArray = imgByteArray;
	}
}
