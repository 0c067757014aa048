/*
 * Drives a whole score-board round through the game. A throw with the wind fixed at 1.0 earns 3
 * points, and a tap opens the score dialog. That dialog's neutral button switches the thrown
 * object to the scoreboard. Its negative button leads to a confirm dialog whose positive button
 * wipes the high score.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The score board shows the bests, "continue" takes the scoreboard, "clear" resets. */
public class ScoreBoardTest extends GameTestCase
{
	@Test
	public void scoreBoardShowsContinuesAndClears() throws Exception
	{
		set(game, "windSpeed", 1.0f);
		throwTo(160, 300, 0);
		frames(4000);
		tap(35, 359);
		frames(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The expected message joins the all-time best, which this throw has made 3, with the
		// daily best read back from the game, so only the all-time value is fixed.
		assertEquals("游戏最高分\n3\n今日最高分\n" + game.getDailyHighscore(), shadowOf(dialog).getMessage());

		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		frames(2500);
		assertEquals("scoreboard", game.currentObjectKey);
		assertTrue(game.hasTriedScoreBoard);

		game.touchHandler.showScore();
		frames(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		frames(100);
		frames(100);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("\n提示:\n    是否要删除所有记录?", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(100);
		// The stored high score and its on-screen text must both drop to 0, so clearing has to
		// refresh the display as well as the value.
		assertEquals(0, game.getHighscore());
		assertEquals("0", game.highScoreTextField.text);
	}
}
