/*
 * Home screen whose four buttons each start one feed screen; open binds a button id to the
 * activity class it launches.
 */
package com.ralvilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * The launcher: opens the news, events, articles and Twitter screens.
 */
public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		open(R.id.home_btn_news, NewsActivity.class);
		open(R.id.home_btn_events, EventsActivity.class);
		open(R.id.home_btn_articles, ArticlesActivity.class);
		open(R.id.home_btn_twitter, TwitterActivity.class);
	}

	/**
	 * Each call captures its own screen class, so each button launches only its own screen.
	 */
	private void open(int buttonId, final Class<? extends Activity> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, screen));
			}
		});
	}
}
