/*
 * Static helpers that read and write string values in the app's default SharedPreferences, one key
 * per setting: a phone value, a publish date, and two Twitter token strings. Every setter opens an
 * editor, puts one string and calls commit, which writes synchronously before returning; every
 * getter returns null when its key was never stored.
 */
package com.ralvilio.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This helper class is to fetch and update the data to and from the device memory by using shared preference.
 */

public class PreferenceData 
{
	private static final String PREF_PHONE = "phone";
	/**
	 * Key "token_type", used by setTwitterToken and getTwitterToken and kept apart from the access
	 * token key.
	 */
	private static final String PREF_TWITTER_TOKEN = "token_type";
	private static final String PREF_TWITTER_ACCESS = "access_token";
	/**
	 * Backs setPhoneUpdatedate and getPhoneUpdatedate; those methods use this key, not PREF_PHONE.
	 */
	private static final String PREF_DATE_PUBLISHED = "datePublish";
	

	/**
	 * Each call looks up the default preferences for the given context, so every helper here
	 * shares one store.
	 */
	public static SharedPreferences getSharedPreferences(Context ctx) 
	{
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	
	public static void setPhone(Context ctx, String phone) 
	{
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putString(PREF_PHONE, phone);
		editor.commit();
	}

	public static String getPhone(Context ctx) 
	{
		return getSharedPreferences(ctx).getString(PREF_PHONE, null);
	}
	
	//puting updated date published.
	public static void setPhoneUpdatedate(Context ctx,String date_update) 
	{
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putString(PREF_DATE_PUBLISHED, date_update);
		editor.commit();
	}
	
	//gettng updated date published.
	public static String getPhoneUpdatedate(Context ctx)
	{
		return getSharedPreferences(ctx).getString(PREF_DATE_PUBLISHED, null);
	}

	public static String getTwitterToken(Context ctx) 
	{
		return getSharedPreferences(ctx).getString(PREF_TWITTER_TOKEN, null);
	}

	public static void setTwitterToken(Context ctx, String token) 
	{
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putString(PREF_TWITTER_TOKEN, token);
		editor.commit();
	}
	
	public static void setAccessToken(Context ctx, String accessToken) 
	{
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putString(PREF_TWITTER_ACCESS, accessToken);
		editor.commit();
	}
	
	public static String getAccessToken(Context ctx) 
	{
		return getSharedPreferences(ctx).getString(PREF_TWITTER_ACCESS, null);
	}
}
