/*
 * Drives EventsActivity against an events feed whose times are computed from today, so the past
 * event stays past and the others stay ahead whenever the tests run. The tests check the listed
 * rows and cached titles, the offline list, and the details screen with its share intent, calendar
 * intent and cached poster. They also check calendar times under a locale with other AM/PM
 * markers, an unreadable end date, and an empty feed.
 */
package com.ralvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvilio.models.EventsDetails;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EventsTest extends FeedCase {

	private static final String FEED = "http://www.events-feed.example/mobile/events.json";
	/**
	 * The pattern the feed uses for start and end times, e.g. 19:30 three days from now.
	 */
	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
	private final LocalDate today = LocalDate.now();
	private final LocalDateTime quizStart = today.plusDays(3).atTime(19, 30);
	private final LocalDateTime quizEnd = today.plusDays(3).atTime(22, 0);
	/**
	 * funrun starts at midnight and is flagged all day, while Quiz runs in the evening, so both
	 * calendar cases are covered.
	 */
	private final LocalDateTime runStart = today.plusDays(5).atStartOfDay();
	private final LocalDateTime runEnd = today.plusDays(5).atTime(12, 0);

	private Map<String, Object> event(String title, LocalDateTime start, LocalDateTime end,
			boolean allday) throws IOException {
		return Map.of("title", title, "venue", title + " hall", "date", start.format(FORMAT),
				"date_end", end.format(FORMAT), "allday", allday, "poster_2x", image(title));
	}

	@Before
	public void serveEvents() throws IOException {
		// oldfair ended two days ago and must be neither listed nor cached.
		serve(FEED, Map.of("datePublished", "P1",
				"events", List.of(event("Quiz", quizStart, quizEnd, false),
						event("oldfair", today.minusDays(2).atTime(10, 0), today.minusDays(2).atTime(11, 0), false),
						event("funrun", runStart, runEnd, true))));
	}

	private static Activity open() {
		return Robolectric.buildActivity(EventsActivity.class).setup().get();
	}

	/**
	 * Converts in the system zone so expected times agree with times parsed in the default zone.
	 */
	private static long millis(LocalDateTime time) {
		return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/**
	 * Formats in the default locale and zone, so the expected text matches what SimpleDateFormat
	 * gives the screen.
	 */
	private static String format(String pattern, LocalDateTime time) {
		return new java.text.SimpleDateFormat(pattern).format(new Date(millis(time)));
	}

	@Test
	public void onlineDropsPastEventsSortsByTitleIgnoringCaseAndCachesTheRest() {
		List<String> rows = Screens.rows(open());

		// funrun comes before Quiz because case is ignored: "funrun" sorts ahead of "quiz".
		assertEquals(Arrays.asList(format("EEEE", runStart) + " | " + format("dd-MM-yyyy", runStart)
				+ " | funrun | funrun hall", format("EEEE", quizStart) + " | "
				+ format("dd-MM-yyyy", quizStart) + " | Quiz | Quiz hall"), rows);
		List<String> cached = new ArrayList<>();
		for (EventsDetails event : db.getEventData()) {
			cached.add(event.title);
		}
		// Plain String order puts "Quiz" before "funrun", since uppercase letters sort before
		// lowercase ones.
		cached.sort(null);
		assertEquals(Arrays.asList("Quiz", "funrun"), cached);
	}

	@Test
	public void offlineListsTheCachedEvents() {
		List<String> online = Screens.rows(open());
		offline();

		assertEquals(online, Screens.rows(open()));
	}

	@Test
	public void detailsShowTimesShareAndAddToTheCalendar() {
		Activity screen = open();
		// Row 1 is Quiz, the second row.
		Activity details = Screens.tapRow(screen, 1);

		assertEquals("Quiz | Quiz hall | " + format("EEEE, d MMM yyyy", quizStart) + " | "
				+ format("h:mm a", quizStart) + " - " + format("h:mm a", quizEnd),
				Screens.texts((View) details.findViewById(R.id.activity_eventdetail_titleTxtView).getParent()));
		Intent share = Screens.tapIntent(details, R.id.activity_eventdetail_shareBtn);
		// The share chooser carries the real share intent under EXTRA_INTENT; its text is the
		// title, venue and poster url on separate lines.
		assertEquals("Quiz\nQuiz hall\n" + IMAGES + "Quiz.png", share
				.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
		assertCalendar(Screens.tapIntent(details, R.id.activity_eventdetail_calender), "Quiz",
				false, quizStart, quizEnd);
		// The poster is saved in the background; waiting for it lets the offline check below find
		// it.
		assertTrue(Screens.until(() -> db.isPosterExist(IMAGES + "Quiz.png") == 1));

		// The left button steps back to the first row, funrun, which shows "All day" in place of
		// times.
		details.findViewById(R.id.header_img_leftBTN).performClick();
		assertEquals("All day",
				((TextView) details.findViewById(R.id.activity_eventdetail_dayTxtView)).getText());
		assertCalendar(Screens.tapIntent(details, R.id.activity_eventdetail_calender), "funrun",
				true, runStart, runEnd);

		offline();
		Activity offlineScreen = open();
		ImageView poster = Screens.tapRow(offlineScreen, 1).findViewById(R.id.activity_eventdetail_imgview);
		assertNotEquals(R.drawable.app_icon, shadowOf(poster.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theCalendarKeepsEveningTimesInALocaleWithOtherAmPmMarkers() {
		Activity details = Screens.tapRow(open(), 1);
		Locale locale = Locale.getDefault();
		// The locale is set after the details screen opened, so only the calendar tap runs under
		// it; the finally block restores the default for later tests.
		Locale.setDefault(Locale.CHINA);
		try {
			assertCalendar(Screens.tapIntent(details, R.id.activity_eventdetail_calender), "Quiz",
					false, quizStart, quizEnd);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void theCalendarAddsNothingForAnUnreadableEndAndSaysSo() throws IOException {
		// Copied into a HashMap because a map from Map.of cannot be changed.
		Map<String, Object> odd = new HashMap<>(event("Quiz", quizStart, quizEnd, false));
		odd.put("date_end", "late");
		serve(FEED, Map.of("datePublished", "P1", "events", List.of(odd)));
		Activity details = Screens.tapRow(open(), 0);

		// A null intent means the tap started nothing.
		assertNull(Screens.tapIntent(details, R.id.activity_eventdetail_calender));
		assertEquals("This event's dates can't be read", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyFeedEndsTheLoadAndSaysSo() throws IOException {
		assertEmptyFeedSays(FEED, EventsActivity.class, "Events could not be loaded");
	}

	private static void assertCalendar(Intent calendar, String title, boolean allday,
			LocalDateTime begin, LocalDateTime end) {
		assertEquals(Intent.ACTION_INSERT, calendar.getAction());
		assertEquals(title, calendar.getStringExtra(Events.TITLE));
		assertEquals(title + " hall", calendar.getStringExtra(Events.EVENT_LOCATION));
		assertEquals(title, calendar.getStringExtra(Events.DESCRIPTION));
		// The fallback is the opposite of the expected value, so a missing extra fails the check.
		assertEquals(allday, calendar.getBooleanExtra(Events.ALL_DAY, !allday));
		// A missing time reads as 0 and so cannot match.
		assertEquals(millis(begin), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(millis(end), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
	}
}
