/*
 * Gson model grouping the medium and high thumbnail URL objects.
 */
package com.ralvilio.models;

public class Thumbnails 
{
	public Medium medium;
	
	public High high;
}
