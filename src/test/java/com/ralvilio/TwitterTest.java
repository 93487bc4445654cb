/*
 * Tests the tweet list and details screens against a served tweets feed. Before each test a
 * two-tweet feed is served at FEED, and each test builds a fresh TwitterActivity through open().
 * Rows are read and tapped through Screens, and the details screen's HTML is checked. The details
 * WebView's shadow is then driven by hand, pushing history entries and calling its client, to step
 * through link loading and the back button. serve, image, IMAGES and assertEmptyFeedSays come from
 * FeedCase.
 */
package com.ralvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class TwitterTest extends FeedCase {

	private static final String NEWS = "http://www.charity.example/news/";
	private static final String FEED = "http://www.charity.example/mobile/tweets.json";

	@Before
	public void serveTweets() throws IOException {
		// The first tweet has a media image and text that needs HTML escaping; the second has
		// neither, so the details test can check that the image goes away after moving to it.
		serve(FEED, List.of(
				Map.of("created_at", "Mon Dec 07", "text", "Tea & cake <today>\nsee you",
						"url", "https://t.example/1", "expanded_url", NEWS + "1", "media_url", image("media")),
				Map.of("created_at", "Tue Dec 08", "text", "Plain",
						"url", "https://t.example/2", "expanded_url", NEWS + "2")));
	}

	private static Activity open() {
		return Robolectric.buildActivity(TwitterActivity.class).setup().get();
	}

	@Test
	public void anEmptyFeedEndsTheLoadAndSaysSo() throws IOException {
		assertEmptyFeedSays(FEED, TwitterActivity.class, "Tweets could not be loaded");
	}

	@Test
	public void listsTheFeedsTweets() {
		assertEquals(List.of("Tea & cake <today>\nsee you", "Plain"), Screens.rows(open()));
		// twitterTweets is static state filled by the load, and index 1 is the second tweet,
		// "Plain".
		assertEquals(NEWS + "2", TwitterActivity.twitterTweets.get(1).getExpanded_url());
	}

	@Test
	public void detailsShowTheTweetShareItAndOpenLinksInsideBeforeClosing() {
		Activity details = Screens.tapRow(open(), 0);

		String html = Screens.html(details);
		assertTrue(html.contains("Mon Dec 07<br><br><img src=\"file:///android_res/drawable/ic_launcher.png\"/>"));
		// The escaping turns & into &amp;, the angle brackets into &lt; and &gt;, and the newline
		// into <br>.
		assertTrue(html.contains("Tea &amp; cake &lt;today&gt;<br>see you"));
		assertTrue(html.contains("src=\"" + IMAGES + "media.png\""));
		assertTrue(html.contains("<a href=\"" + NEWS + "1\">https://t.example/1</a>"));
		// The right header button moves the details screen to the next tweet, index 1, which has
		// no media.
		details.findViewById(R.id.header_img_rightBTN).performClick();
		html = Screens.html(details);
		assertTrue(html.contains("Plain<br><br><br><a href=\"" + NEWS + "2\">"));
		assertFalse(html.contains(IMAGES));
		// The started intent wraps the send intent under EXTRA_INTENT, so the shared text is read
		// from inside it.
		Intent share = Screens.tapIntent(details, R.id.activity_newsdetails_shareimgview);
		assertEquals(NEWS + "2",
				share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

		WebView web = details.findViewById(R.id.activity_twiterdetails_webview);
		ShadowWebView shadow = shadowOf(web);
		// The WebView's own part, its history: the tweet's page, then the tapped link once loaded.
		shadow.pushEntryToHistory("about:blank");
		// A tapped link is simulated by calling the client directly, and the load it starts shows
		// as the last loaded url.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, NEWS + "2");
		assertEquals(NEWS + "2", shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(NEWS + "2");
		assertEquals(View.GONE, details.findViewById(R.id.activity_newsdetails_shareimgview).getVisibility());
		// With history behind it, back goes back in the WebView and leaves the activity open.
		details.findViewById(R.id.header_img_back).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(details.isFinishing());
		// The WebView's own part again: the tweet's page, which has no http url, is back.
		shadow.getWebViewClient().onPageFinished(web, "about:blank");
		assertEquals(View.VISIBLE, details.findViewById(R.id.activity_newsdetails_shareimgview).getVisibility());
		// Once the WebView has gone back, back finishes the activity.
		details.findViewById(R.id.header_img_back).performClick();
		assertTrue(details.isFinishing());
	}
}
