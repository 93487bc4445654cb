/*
 * Drives ArticlesActivity against article feeds that FeedCase serves from files. The tests check
 * the newest-first list, the cache it writes, the offline fallback, the details screen reached by
 * row or by title, unreadable dates and an empty feed.
 */
package com.ralvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvilio.models.NewsDetails;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ArticlesTest extends FeedCase {

	private static final String FEED = "http://www.charity.example/mobile/articles.json";

	/**
	 * Builds one feed item whose thumbnail, banner and url each point at a served PNG, so the
	 * details screen has a real banner to download and cache.
	 */
	private Map<String, Object> article(String title, String date, boolean sticky) throws IOException {
		return Map.of("title", title, "date", date, "summary", title + " summary",
				"body", "<p>" + title + " body</p>", "thumbnail_2x", image(title + "_thumb"),
				"banner", image(title + "_banner"), "url", image(title), "sticky", sticky);
	}

	@Before
	public void serveArticles() throws IOException {
		// Older is dated four days back and is sticky; Newer is one day back and is not, so both
		// the sort order and the stored sticky flag can be told apart.
		serve(FEED, Map.of("datePublished", "P1",
				"articles", List.of(article("Older", day(-4), true), article("Newer", day(-1), false))));
	}

	private static Activity open() {
		return Robolectric.buildActivity(ArticlesActivity.class).setup().get();
	}

	private static String heading(Activity details) {
		return ((TextView) details.findViewById(R.id.activity_newsdetails_headingTxtView)).getText()
				.toString();
	}

	@Test
	public void onlineListsAndCachesTheFeedAndOfflineListsTheCache() {
		assertEquals(Arrays.asList("Newer", "Older"), Screens.rows(open()));
		List<String> cached = new ArrayList<>();
		for (NewsDetails article : db.getArticlesData()) {
			cached.add(article.title + " " + article.isStciky());
		}
		// The cache's row order is not checked, so the pairs are sorted before comparing.
		cached.sort(null);
		assertEquals(Arrays.asList("Newer false", "Older true"), cached);

		offline();
		Activity offline = open();
		assertEquals("No internet connection found",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(Arrays.asList("Newer", "Older"), Screens.rows(offline));
	}

	@Test
	public void detailsOpenFromARowOrByTitleAndTheirBannerIsCachedForOffline() {
		Activity screen = open();
		// Row 1 is the second title, Older, because Newer sorts first.
		Activity details = Screens.tapRow(screen, 1);

		assertEquals("Older", heading(details));
		assertEquals("Articles", ((TextView) details.findViewById(R.id.header_txtview)).getText());
		assertTrue(Screens.html(details).contains("<p>Older body</p>"));
		// The banner is stored in the background, so the test waits for it before going offline.
		assertTrue(Screens.until(() -> db.isBannerExist(IMAGES + "Older.png") == 1));

		offline();
		// Offline and given only a title, the details screen has to find the article in the cache.
		Intent byTitle = new Intent(screen, ArticlesDetailsActivity.class).putExtra("selectedImg", "Older");
		details = Robolectric.buildActivity(ArticlesDetailsActivity.class, byTitle).setup().get();
		assertEquals("Older", heading(details));
		ImageView banner = details.findViewById(R.id.activity_newsdetails_imgview);
		assertNotEquals(R.drawable.app_icon, shadowOf(banner.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void unreadableDatesSortLastAndTheirDetailsShowThemAsWritten() throws IOException {
		// A and B have dates that cannot be parsed. They must follow both readable items and keep
		// their feed order.
		serve(FEED, Map.of("datePublished", "P2", "articles", List.of(article("Older", day(-4), false),
				article("A", "soon", false), article("Newer", day(-1), false), article("B", "later", false))));
		Activity list = open();

		assertEquals(Arrays.asList("Newer", "Older", "A", "B"), Screens.rows(list));
		assertDetailsShowUnreadableDatesAsWritten(list);

		offline();
		Activity offlineList = open();
		assertEquals(Arrays.asList("Newer", "Older", "A", "B"), Screens.rows(offlineList));
		// Offline, row 0 must still open the item it shows, Newer.
		assertEquals("Newer", heading(Screens.tapRow(offlineList, 0)));
	}

	@Test
	public void anEmptyFeedEndsTheLoadAndSaysSo() throws IOException {
		assertEmptyFeedSays(FEED, ArticlesActivity.class, "Articles could not be loaded");
	}
}
