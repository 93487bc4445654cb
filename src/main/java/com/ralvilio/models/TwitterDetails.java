/*
 * Holds one tweet as Gson fills it from the feed, each field taken from the JSON key named in its
 * SerializedName. It has getters only, so its values are set only by parsing.
 */
package com.ralvilio.models;

import com.google.gson.annotations.SerializedName;

public class TwitterDetails
{
	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("text")
	private String text;

	@SerializedName("url")
	private String url;

	@SerializedName("expanded_url")
	private String expanded_url;

	/**
	 * Null for a tweet without media.
	 */
	@SerializedName("media_url")
	private String media_url;

	public String getCreatedAt() {
		return createdAt;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}

	public String getExpanded_url() {
		return expanded_url;
	}

	public String getMedia_url() {
		return media_url;
	}
}
