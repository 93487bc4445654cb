package com.ralvilio.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a feed over HTTP for the screens' background tasks.
 */
public class ServiceHandler {

	/**
	 * Method 1, the only one the screens use, is a GET. Returns the response body as UTF-8 text,
	 * or null when the call fails.
	 */
	public String makeServiceCall(String url, int method) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			// Throws for an HTTP error status, so error responses come back as null rather than as
			// a body.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			// Decoded once, after the whole body is read, so a multibyte character split across 8
			// KB chunks stays intact.
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("ServiceHandler", "call failed >> " + e.toString());
			return null;
		} finally {
			// Runs on both paths, releasing the connection after success or failure.
			if (connection != null)
				connection.disconnect();
		}
	}
}
