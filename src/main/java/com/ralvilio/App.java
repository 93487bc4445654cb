package com.ralvilio;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts the image loader once, before any screen calls displayImage.
 */
public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any activity's onCreate, so every screen finds the loader already
		// configured.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
