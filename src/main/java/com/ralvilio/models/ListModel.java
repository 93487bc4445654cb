/*
 * Serializable holder for a list of NewsDetails; serializing it also needs the list implementation
 * itself to be serializable.
 */
package com.ralvilio.models;

import java.io.Serializable;
import java.util.List;

public class ListModel implements Serializable
{
	private static final long serialVersionUID = 8372780457753217269L;
	List<NewsDetails> mList;

	public List<NewsDetails> getmList() {
		return mList;
	}

	public void setmList(List<NewsDetails> mList) {
		this.mList = mList;
	}
	
}
