/*
 * Drives NewsActivity against a news feed served through FeedCase. The tests cover the
 * newest-first list with its cache and thumbnails, the offline alert and cached list, and
 * pull-to-refresh while offline. They also cover stepping and sharing in the details screen, when
 * the cache is kept or rewritten, unreadable dates, and an empty feed. Dates are offsets from
 * today, so the order never depends on the day the tests run.
 */
package com.ralvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvilio.models.NewsDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NewsTest extends FeedCase {

	private static final String FEED = "http://www.charity.example/mobile/news.json";

	/** Serves the news feed; items are title, days from today (or a date as written), title... */
	private void serveNews(String published, Object... items) throws IOException {
		List<Object> news = new ArrayList<>();
		for (int i = 0; i < items.length; i += 2) {
			String title = (String) items[i];
			Object date = items[i + 1];
			// An Integer becomes today plus that many days in the feed's format; a string is
			// served unchanged, e.g. "soon".
			news.add(Map.of("title", title, "date", date instanceof Integer ? day((Integer) date) : date,
					"summary", title + " summary", "body", "<p>" + title + " body</p>",
					"thumbnail_2x", image(title + "_thumb"), "banner", image(title + "_banner")));
		}
		serve(FEED, Map.of("datePublished", published, "news", news));
	}

	private static Activity open() {
		Activity screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
		Screens.list(screen);
		return screen;
	}

	private static List<String> titles(Activity screen) {
		List<String> titles = new ArrayList<>();
		for (String row : Screens.rows(screen)) {
			// Rows read "title | summary"; the escaped pipe splits on the literal separator, and
			// the first part is the title.
			titles.add(row.split(" \\| ")[0]);
		}
		return titles;
	}

	private List<String> cachedTitles() {
		List<String> titles = new ArrayList<>();
		for (NewsDetails news : db.getNewsData()) {
			titles.add(news.title);
		}
		return titles;
	}

	@Test
	public void onlineListsTheFeedNewestFirstAndCachesItAndItsThumbnails() throws IOException {
		serveNews("P1", "Mid", -5, "New", -1, "Old", -10);
		Activity screen = open();

		// One day back, then five, then ten gives New, Mid, Old.
		assertEquals(Arrays.asList("New", "Mid", "Old"), titles(screen));
		assertEquals("Mid | Mid summary", Screens.rows(screen).get(1));
		Cursor cached = db.getData("news");
		assertEquals(3, cached.getCount());
		cached.moveToFirst();
		// Each cached row carries the feed's datePublished.
		assertEquals("P1", cached.getString(cached.getColumnIndex("updated_date")));
		// Thumbnails are stored in the background, so the test polls until this one appears.
		assertTrue(Screens.until(() -> db.isThumbnailsExist(IMAGES + "New_thumb.png") == 1));
	}

	@Test
	public void offlineAlertsAndListsTheCacheNewestFirstWithItsThumbnails() throws IOException {
		serveNews("P1", "Mid", -5, "New", -1, "Old", -10);
		open();
		// Waiting for the last thumbnail makes sure all three are cached before the screen opens
		// offline.
		assertTrue(Screens.until(() -> db.isThumbnailsExist(IMAGES + "Old_thumb.png") == 1));
		offline();
		Activity screen = open();

		assertEquals("No internet connection found",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(Arrays.asList("New", "Mid", "Old"), titles(screen));
		// Child 0 is the list's header row, so child 3 is the third item, Old.
		ImageView thumbnail = Screens.list(screen).getChildAt(3).findViewById(R.id.news_item_imgview);
		assertNotEquals(R.drawable.app_icon, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pullToRefreshOfflineAlertsAndItsButtonEndsTheRefresh() {
		offline();
		Activity screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
		// Kept so the test can tell a new alert apart from the one raised at start.
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		PullToRefreshListView pull = screen.findViewById(R.id.pull_refresh_list);
		// The list must be laid out before it can receive touches.
		Screens.until(() -> pull.getHeight() > 0);
		long now = SystemClock.uptimeMillis();
		// A press near the top, dragged down in 40-pixel steps to y = 400, is the pull that starts
		// the refresh checked below.
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 60; y <= 400; y += 40) {
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 400, 0));

		assertTrue(Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No internet connection found", shadowOf(alert).getMessage());
		// The refresh is still in progress while the alert shows; tapping its positive button is
		// what ends it.
		assertTrue(pull.isRefreshing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.until(() -> !pull.isRefreshing()));
	}

	@Test
	public void detailsShowTheTappedItemStepWithinTheListShareAndWorkOffline() throws IOException {
		serveNews("P1", "Mid", -5, "New", -1, "Old", -10);
		Activity list = open();
		// Row 1 is Mid, between New and Old.
		Activity details = Screens.tapRow(list, 1);

		assertEquals("Mid", heading(details));
		// The date is shown as weekday, day, short month and year; here that is five days before
		// today.
		assertEquals(new SimpleDateFormat("EEEE, d MMM yyyy").format(
				java.sql.Date.valueOf(java.time.LocalDate.now().minusDays(5))),
				((TextView) details.findViewById(R.id.activity_newsdetails_dateTxtView)).getText());
		assertTrue(Screens.html(details).contains("<p>Mid body</p>"));
		details.findViewById(R.id.header_img_rightBTN).performClick();
		// The first step right reaches Old; the second, taken at the end of the list, leaves it
		// there.
		details.findViewById(R.id.header_img_rightBTN).performClick();
		assertEquals("Old", heading(details));
		// Three steps left go to Mid, then New, then stay on New, the first item.
		for (int i = 0; i < 3; i++) {
			details.findViewById(R.id.header_img_leftBTN).performClick();
		}
		assertEquals("New", heading(details));
		Intent chooser = Screens.tapIntent(details, R.id.activity_newsdetails_shareimgview);
		// The share text is the title, the body HTML and the banner url on separate lines.
		assertEquals("New\n<p>New body</p>\n" + IMAGES + "New_banner.png",
				chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(Screens.until(() -> db.isNewsImageExist(IMAGES + "New_banner.png") == 1));

		offline();
		// The list loaded online is tapped again offline; the details screen must still show New
		// and its cached banner.
		Activity offlineDetails = Screens.tapRow(list, 0);
		assertEquals("New", heading(offlineDetails));
		ImageView banner = offlineDetails.findViewById(R.id.activity_newsdetails_imgview);
		assertNotEquals(R.drawable.app_icon, shadowOf(banner.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theCacheIsKeptWhenDateAndCountMatchAndRewrittenWhenEitherDiffers() throws IOException {
		serveNews("P1", "A", -1, "B", -2);
		open();
		// Same date and same count as the cache, so A and B are kept despite the new titles.
		serveNews("P1", "C", -1, "D", -2);
		open();
		assertEquals(Arrays.asList("A", "B"), cachedTitles());
		// A new date rewrites the cache.
		serveNews("P2", "C", -1, "D", -2);
		open();
		assertEquals(Arrays.asList("C", "D"), cachedTitles());
		// Same date, but three items against two cached ones, so the cache is rewritten again.
		serveNews("P2", "E", -1, "F", -2, "G", -3);
		open();
		assertEquals(Arrays.asList("E", "F", "G"), cachedTitles());
	}

	@Test
	public void unreadableDatesSortLastAndTheirDetailsShowThemAsWritten() throws IOException {
		serveNews("P1", "Old", -10, "A", "soon", "New", -1, "B", "later");
		Activity list = open();

		// Readable dates come first, newest first; A and B follow in their feed order.
		assertEquals(Arrays.asList("New", "Old", "A", "B"), titles(list));
		assertDetailsShowUnreadableDatesAsWritten(list);

		offline();
		Activity offlineList = open();
		assertEquals(Arrays.asList("New", "Old", "A", "B"), titles(offlineList));
		assertEquals("New", heading(Screens.tapRow(offlineList, 0)));
	}

	@Test
	public void anEmptyFeedEndsTheLoadAndSaysSo() throws IOException {
		assertEmptyFeedSays(FEED, NewsActivity.class, "News could not be loaded");
	}

	private static String heading(Activity details) {
		return ((TextView) details.findViewById(R.id.activity_newsdetails_headingTxtView)).getText()
				.toString();
	}
}
