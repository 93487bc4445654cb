/*
 * Gson model holding one URL string under the "url" key.
 */
package com.ralvilio.models;

import com.google.gson.annotations.SerializedName;

public class High 
{
	@SerializedName("url")
	public String url;
}
