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

	private Map<String, Object> article(String title, int day, boolean sticky) throws IOException {
		return Map.of("title", title, "date", day(day), "summary", title + " summary",
				"body", "<p>" + title + " body</p>", "thumbnail_2x", image(title + "_thumb"),
				"banner", image(title + "_banner"), "url", image(title), "sticky", sticky);
	}

	@Before
	public void serveArticles() throws IOException {
		serve("http://www.charity.example/mobile/articles.json", Map.of("datePublished", "P1",
				"articles", List.of(article("Older", -4, true), article("Newer", -1, false))));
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
		Activity details = Screens.tapRow(screen, 1);

		assertEquals("Older", heading(details));
		assertEquals("Articles", ((TextView) details.findViewById(R.id.header_txtview)).getText());
		assertTrue(Screens.html(details).contains("<p>Older body</p>"));
		assertTrue(Screens.until(() -> db.isBannerExist(IMAGES + "Older.png") == 1));

		offline();
		Intent byTitle = new Intent(screen, ArticlesDetailsActivity.class).putExtra("selectedImg", "Older");
		details = Robolectric.buildActivity(ArticlesDetailsActivity.class, byTitle).setup().get();
		assertEquals("Older", heading(details));
		ImageView banner = details.findViewById(R.id.activity_newsdetails_imgview);
		assertNotEquals(R.drawable.app_icon, shadowOf(banner.getDrawable()).getCreatedFromResId());
	}
}
