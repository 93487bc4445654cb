package com.ralvilio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** What a user does to the app under Robolectric: wait, tap, open the next screen. */
final class Screens {

	private Screens() {
	}

	/** Runs the main looper until the condition holds, for at most about ten seconds. */
	static boolean until(BooleanSupplier condition) {
		return until(condition, 1000);
	}

	/** Runs the main looper for about a second, so that started image loads end. */
	static void settle() {
		// The condition never holds, so all 100 rounds always run.
		until(() -> false, 100);
	}

	/**
	 * Idles the main looper, checks the condition, then sleeps 10 ms so background threads can
	 * post their results. 1000 rounds make about ten seconds and 100 about one. The condition is
	 * only checked after an idle, and false is returned once the rounds run out.
	 */
	private static boolean until(BooleanSupplier condition, int rounds) {
		for (int round = 0; round < rounds; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		return false;
	}

	/** Clicks the view and builds the screen it started, as Android would. */
	static Activity tap(Activity from, View view) {
		view.performClick();
		return next(from);
	}

	/** Clicks the view with that id and returns the intent it started. */
	static Intent tapIntent(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The HTML last loaded into the screen's WebView. */
	static String html(Activity screen) {
		WebView web = find(screen.getWindow().getDecorView(), WebView.class, w -> true);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	static Activity next(Activity from) {
		// Takes the oldest started intent not yet taken. With none started, or one with no
		// component, this throws NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The list of a list screen, once its feed or cache has filled it. */
	static ListView list(Activity screen) {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list))
				.getRefreshableView();
		// The result is not checked, so after about ten seconds the adapter may still be null.
		until(() -> list.getAdapter() != null);
		return list;
	}

	static int count(ListView list) {
		// Header and footer views are entries of the adapter too: 12 entries with one header and
		// one footer make 10 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The texts of each row of the screen's list, once filled. */
	static List<String> rows(Activity screen) {
		ListView list = list(screen);
		List<String> rows = new ArrayList<>();
		// The adapter is checked again because list can return before it is set.
		for (int row = 0; list.getAdapter() != null && row < count(list); row++) {
			rows.add(row(list, row));
		}
		return rows;
	}

	/** The texts that row shows, joined by " | ". */
	static String row(ListView list, int row) {
		// Row 0 is the first item after the header views. With no convertView, getView builds a
		// new row view, not the one on screen.
		int position = row + list.getHeaderViewsCount();
		return texts(list.getAdapter().getView(position, null, list));
	}

	/** Taps row (0 for the first item) and builds the details screen it opened. */
	static Activity tapRow(Activity screen, int row) {
		ListView list = list(screen);
		int position = row + list.getHeaderViewsCount();
		// The position is passed as the item id as well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return next(screen);
	}

	/** The first view of that type in root's tree that matches, or null. */
	static <T extends View> T find(View root, Class<T> type, Predicate<T> match) {
		// Depth-first: root before its children, and children in index order.
		if (type.isInstance(root) && match.test(type.cast(root))) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type, match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The non-empty texts of the visible TextViews in view, in layout order, joined by " | ". */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Invisible or gone views are skipped along with their children, and so are lists, so a
		// screen's texts leave out its rows.
		if (view.getVisibility() != View.VISIBLE || view instanceof ListView) {
			return;
		}
		// Buttons are TextViews, so their labels count.
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Empty texts add nothing, so no separator is ever doubled.
			if (text.length() > 0) {
				out.append(out.length() > 0 ? " | " : "").append(text);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
