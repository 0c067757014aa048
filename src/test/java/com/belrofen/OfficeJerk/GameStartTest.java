/*
 * Checks the state once the shared start-up has waited for loading: loading image gone, Normal
 * level with paper ready, shelf and fan built, score 0, wind at least 0.4 either way, and both
 * launch counters at 1 after pause.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.FrameLayout;

import org.junit.Test;

/** The loading image covers the game until it has loaded; the launch counters count up. */
public class GameStartTest extends GameTestCase
{
	@Test
	public void loadsLevelAndCountsLaunches()
	{
		FrameLayout layout = (FrameLayout) get(activity, "layout");
		// One child left in the layout means the loading image has been removed.
		assertEquals("the loading image is gone", 1, layout.getChildCount());
		assertEquals("Normal", game.getLevelInfo().name);
		assertEquals("paper", game.currentObjectKey);
		assertNotNull(game.getShelf());
		assertNotNull(game.getFan());
		assertEquals("0", game.scoreTextField.text);
		assertTrue(Math.abs(game.getWindSpeed()) >= 0.4f);

		controller.pause();
		SharedPreferences prefs = activity.getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE);
		assertEquals(1, prefs.getInt("launchCount", 0));
		assertEquals(1, prefs.getInt("launchCount_1.2.1_Full", 0));
	}
}
