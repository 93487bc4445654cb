package com.ralvilio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Button;

import feedhost.FeedHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * The README's start, left out of the default test run: serves stubs/feeds, opens the home
 * screen, taps the button named by -Dopen (news, events, articles, twitter) and prints the screen;
 * with -Ditem=N it taps row N and prints the details screen.
 * mvn test -Dtest=StartApp -Dopen=news -Ditem=0
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Started first so the proxy is set before the home screen asks for any feed. It is
		// stopped in finally so the proxy properties are cleared even when a tap fails.
		FeedHost host = new FeedHost(new File("stubs/feeds"));
		try {
			Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			String open = System.getProperty("open", "news");
			// The button text is matched ignoring case. With no match, find gives null and the tap
			// throws.
			Activity screen = Screens.tap(home, Screens.find(home.getWindow().getDecorView(),
					Button.class, b -> b.getText().toString().equalsIgnoreCase(open)));
			System.out.println("== " + screen.getClass().getSimpleName() + ": "
					+ Screens.texts(screen.findViewById(android.R.id.content)));
			List<String> rows = Screens.rows(screen);
			for (int row = 0; row < rows.size(); row++) {
				System.out.println("row " + row + ": " + rows.get(row));
			}
			String item = System.getProperty("item");
			if (item != null) {
				// Row numbers count from 0 after the header views, as printed above.
				Activity details = Screens.tapRow(screen, Integer.parseInt(item));
				// Lets image loads started by the details screen end before printing.
				Screens.settle();
				System.out.println("== " + details.getClass().getSimpleName() + ": "
						+ Screens.texts(details.findViewById(android.R.id.content)));
				WebView web = Screens.find(details.getWindow().getDecorView(), WebView.class, w -> true);
				if (web != null) {
					System.out.println("html: " + shadowOf(web).getLastLoadDataWithBaseURL().data);
				}
			}
		} finally {
			host.stop();
		}
	}
}
