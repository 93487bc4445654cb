/*
 * Exercises DBHelper directly on a Robolectric application. The tests cover storing and clearing
 * home images and appeals, removing one thumbnail by url, closing cursors in the existence checks,
 * and emptying tables on upgrade.
 */
package com.ralvilio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ralvilio.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

	@Test
	public void homeImagesAreStoredAndCleared() {
		db.insertHomeValue("P1", new byte[] {1}, "http://h/1.png");
		assertEquals(1, db.getData(DBHelper.TABLE_HOME).getCount());
		db.removeAll();
		assertEquals(0, db.getData(DBHelper.TABLE_HOME).getCount());
	}

	@Test
	public void appealsKeepTheirDateImagesAndUrlsUntilRemoved() {
		// With no appeals stored, the appeals date reads as an empty string.
		assertEquals("", db.appealsUpdatedDate());
		db.insertAppeals("P1", new byte[] {1, 2}, "http://a/1.png");
		db.insertAppeals("P1", new byte[] {3}, "http://a/2.png");

		assertEquals("P1", db.appealsUpdatedDate());
		assertEquals(2, db.getAppealsImages().size());
		// Index 1 is the second insert, so the images come back in insertion order.
		assertArrayEquals(new byte[] {3}, db.getAppealsImages().get(1).getImgByteArray());
		assertEquals(1, db.isAppealsExist("http://a/2.png"));
		db.removeAppeals();
		assertEquals(0, db.isAppealsExist("http://a/2.png"));
		assertEquals("", db.appealsUpdatedDate());
	}

	@Test
	public void removeThumbnailsRemovesOnlyItsUrl() {
		db.insertThumbnails(new byte[] {1}, "http://t/1.png");
		db.insertThumbnails(new byte[] {2}, "http://t/2.png");
		db.removeThumbnails("http://t/1.png");

		assertEquals(0, db.isThumbnailsExist("http://t/1.png"));
		assertEquals(1, db.isThumbnailsExist("http://t/2.png"));
	}

	@Test
	public void existenceChecksCloseTheirCursors() {
		// Opening the database first keeps its own setup out of the before-and-after count.
		db.getReadableDatabase();
		int open = ShadowCloseGuard.getErrors().size();
		db.isNewsImageExist("u");
		db.isThumbnailsExist("u");
		db.isBannerExist("u");
		db.isAppealsExist("u");
		db.isPosterExist("u");

		// An equal count means none of the five checks added a CloseGuard error.
		assertEquals(open, ShadowCloseGuard.getErrors().size());
	}

	@Test
	public void upgradeRebuildsEmptyTables() {
		db.insertNews("b", "P1", "u", "body", "01-01-2026", "s", "t", "th");
		db.insertEvents("P1", "01-01-2026 10:00", "01-01-2026 11:00", "false", "t", "v", "p");
		// Called directly with versions 1 and 2 after rows were added, so the assertions show that
		// the upgrade leaves both tables empty.
		db.onUpgrade(db.getWritableDatabase(), 1, 2);

		assertEquals(0, db.getData(DBHelper.TABLE_NEWS).getCount());
		assertEquals(0, db.getData(DBHelper.TABLE_EVENTS).getCount());
		assertEquals(0, db.getNewsData().size());
	}
}
