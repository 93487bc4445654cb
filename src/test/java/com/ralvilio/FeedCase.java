package com.ralvilio;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvilio.db.DBHelper;

import feedhost.FeedHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;

/** The app with its feeds served from files that each test writes, through the stubs/ feed host. */
@RunWith(RobolectricTestRunner.class)
public abstract class FeedCase {

	/**
	 * Same host as the news and articles feeds; image() writes its files under it.
	 */
	static final String IMAGES = "http://www.charity.example/images/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FeedHost host;
	final Context context = RuntimeEnvironment.getApplication();
	final DBHelper db = new DBHelper(context);

	@Before
	public void startHost() throws IOException {
		// Serves files under the temporary folder, laid out by host and then path.
		host = new FeedHost(folder.getRoot());
	}

	@After
	public void stopHost() {
		host.stop();
		// Destroyed so the next test's App can init the loader again with its own context.
		ImageLoader.getInstance().destroy();
	}

	/** Serves feed, as JSON, at url. */
	void serve(String url, Object feed) throws IOException {
		// Overwrites any earlier feed at url, so a test can serve new content and reopen the
		// screen.
		Files.writeString(file(url).toPath(), new Gson().toJson(feed));
	}

	/** Serves an empty body at url, opens the screen and waits for its message that the load failed. */
	void assertEmptyFeedSays(String url, Class<? extends Activity> screen, String message) throws IOException {
		Files.writeString(file(url).toPath(), "");
		Robolectric.buildActivity(screen).setup();
		assertTrue(Screens.until(() -> message.equals(ShadowToast.getTextOfLatestToast())));
		// The progress dialog must also be dismissed when the load fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Opens row 2 of a news or articles list whose rows 2 and 3 are dated "soon" and "later", steps
	 * to the next and back, and checks that each shows its date as written.
	 */
	static void assertDetailsShowUnreadableDatesAsWritten(Activity list) {
		Activity details = Screens.tapRow(list, 2);
		TextView date = details.findViewById(R.id.activity_newsdetails_dateTxtView);
		assertEquals("soon", date.getText().toString());
		details.findViewById(R.id.header_img_rightBTN).performClick();
		assertEquals("later", date.getText().toString());
		details.findViewById(R.id.header_img_leftBTN).performClick();
		assertEquals("soon", date.getText().toString());
	}

	/** Serves a small PNG at IMAGES + name and returns its url. */
	String image(String name) throws IOException {
		String url = IMAGES + name + ".png";
		// A 4x4 RGB image, enough for the loaders to decode.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file(url));
		return url;
	}

	private File file(String url) {
		URI uri = URI.create(url);
		// Host then path, the same layout FeedHost serves from.
		File file = new File(folder.getRoot(), uri.getHost() + uri.getPath());
		file.getParentFile().mkdirs();
		return file;
	}

	/** Today plus offset days, as the feeds write dates. */
	static String day(int offset) {
		// The app's day-first pattern; day(-1) is yesterday.
		return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
	}

	void offline() {
		// With no active network, ConnectionDetector reports offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}
}
