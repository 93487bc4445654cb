/*
 * Gson model for an appeals payload: publish date plus appeal entries.
 */
package com.ralvilio.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppealsData
{
	@SerializedName("datePublished")
	public String datePublished;
	
	public List<AppealsImgUrls> appeals;
}
