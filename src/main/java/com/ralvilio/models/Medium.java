/*
 * Gson model holding one URL string under the "url" key.
 */
package com.ralvilio.models;

import com.google.gson.annotations.SerializedName;

public class Medium 
{
	@SerializedName("url")
	public String url;
}
