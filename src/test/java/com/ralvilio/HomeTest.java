/*
 * Checks that each of the four home buttons starts the activity class it is bound to.
 */
package com.ralvilio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void eachButtonStartsItsScreen() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Map<Integer, Class<?>> screens = Map.of(R.id.home_btn_news, NewsActivity.class,
				R.id.home_btn_events, EventsActivity.class,
				R.id.home_btn_articles, ArticlesActivity.class,
				R.id.home_btn_twitter, TwitterActivity.class);
		// Compares class names, because the started intent names its target component by class
		// name.
		screens.forEach((button, screen) -> assertEquals(screen.getName(),
				Screens.tapIntent(home, button).getComponent().getClassName()));
	}
}
