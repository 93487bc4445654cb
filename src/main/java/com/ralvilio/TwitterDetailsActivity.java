/*
 * Shows one tweet from the list shared in TwitterActivity.twitterTweets as an HTML page in a
 * WebView, with left and right header buttons to step through the list and a button that shares
 * the tweet's expanded URL. The starting index comes from the "pos" extra, and showData rebuilds
 * the page from the tweet at the current index each time it changes. Tapped links open in the same
 * WebView and hide the share button, and back walks through that history before closing the
 * activity.
 */
package com.ralvilio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class TwitterDetailsActivity extends Activity {

	private Context mContext;
	private WebView mWebView;
	/**
	 * Index into TwitterActivity.twitterTweets, or -1 when the intent has no "pos" extra; then
	 * nothing is shown and the arrows don't move.
	 */
	private int position;
	private String htmltext;
	private String clickableText;
	/**
	 * Despite its type, this is the share button; its visibility shows whether the tweet page or a
	 * link page is loaded.
	 */
	private ImageView mImageView;
	private ProgressBar pBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter_details);
		mContext = this;

		// Views and the WebView client must exist before showData loads a page.
		initilization();
		
		try {
			position = getIntent().getIntExtra("pos", -1);

			Log.v("position > ", " " + position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (position != -1) {
			showData();
		}
	}

	private void initilization() {
		mWebView = (WebView) findViewById(R.id.activity_twiterdetails_webview);
		pBar = (ProgressBar) findViewById(R.id.progressBar);
		mImageView = (ImageView) findViewById(R.id.activity_newsdetails_shareimgview);

		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new HelloWebViewclient());

		findViewById(R.id.header_img_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Goes through onBackPressed, so the header button also walks back through
						// WebView history first.
						onBackPressed();
					}
				});

		findViewById(R.id.header_img_rightBTN).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The size is read from the shared static list on each click, and the last
						// index is the upper bound.
						if ((position + 1) != TwitterActivity.twitterTweets
								.size()) {
							if (position != -1) {
								position = position + 1;
								showData();
							}
						}
					}
				});

		findViewById(R.id.header_img_leftBTN).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (position != 0) {
							if (position != -1) {
								position = position - 1;

								showData();
							}
						}
					}
				});
		mImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the expanded URL is shared, not the tweet text.
				String txtToShare = TwitterActivity.twitterTweets
						.get(position).getExpanded_url();
				Intent sharingIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");

				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"Tweets");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						txtToShare);

				startActivity(Intent.createChooser(sharingIntent,
						"Share using..."));
			}
		});
	}

	private class HelloWebViewclient extends WebViewClient {
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pBar.setVisibility(View.GONE);
			// the tweet itself, loaded as data, has no http url: share shows again
			if (!url.startsWith("http"))
				mImageView.setVisibility(View.VISIBLE);
		}

		// open links inside this WebView and hide the share button meanwhile
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			mImageView.setVisibility(View.GONE);
			// Returning true after loadUrl marks the link as handled here, so it loads in this
			// view rather than in another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			pBar.setVisibility(View.VISIBLE);
		}
	}

	private void showData() {
		// The link targets the tweet's expanded URL and shows its short URL as text, both
		// HTML-escaped.
		clickableText = "<a href=\""+encode(TwitterActivity.twitterTweets.get(position).getExpanded_url())+"\">"+encode(TwitterActivity.twitterTweets.get(position).getUrl())+"</a>";
		Log.v("CLICKABLETEXT >> ", "clickableText > " + clickableText);

		// A tweet with a media URL gets an extra 150×150 image of it; otherwise three line breaks
		// come before the link.
		if (  TwitterActivity.twitterTweets
						.get(position).getMedia_url() != null) {
			htmltext = "<html><body>"
					+ "<font color=\"#141493\">"
					+ encode(TwitterActivity.twitterTweets
							.get(position).getCreatedAt())
					+ "<br><br>"
					+ "<img src=\"file:///android_res/drawable/ic_launcher.png\"/>"
					+ "<br><br>"
					+ encode(TwitterActivity.twitterTweets
							.get(position).getText()).replace("\n", "<br>")
					+ "<br><br>"
					+ "<img style=\"height:150px; width:150px;\"  src=\""
					+ encode(TwitterActivity.twitterTweets
							.get(position).getMedia_url()) + "\" "
					+ "align=\"middle\" />" + "<br>" + clickableText
					+ "</font>" + "</body></html>";
		} else {
			htmltext = "<html><body>"
					+ "<font color=\"#141493\">"
					+ encode(TwitterActivity.twitterTweets
							.get(position).getCreatedAt())
					+ "<br><br>"
					+ "<img src=\"file:///android_res/drawable/ic_launcher.png\"/>"
					+ "<br><br>"
					+ encode(TwitterActivity.twitterTweets
							.get(position).getText()).replace("\n", "<br>")
					+ "<br>" + "<br>" + "<br>" + clickableText
					+ "</font>" + "</body></html>";
		}
		// A transparent background lets the layout behind the WebView show through.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.loadDataWithBaseURL(null, htmltext, "text/html", "UTF-8", null);
	}

	private static String encode(Object value) {
		// String.valueOf turns a null field into the text "null" before escaping, and htmlEncode
		// escapes characters such as <, >, & and quotes so they show as text instead of markup.
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	@Override
	public void onBackPressed() {
		// Back first returns through pages opened from tweet links, back to the tweet page itself,
		// and closes the activity only when no history is left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}
}
