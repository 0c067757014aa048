/*
 * Checks that scores survive an activity restart and that the score fields are placed at the right
 * x. The first test throws for 3 points and pauses the activity so the scores land in the
 * "OfficeJerk" SharedPreferences. It then destroys that activity, builds a fresh one from the same
 * START intent and expects both text fields to show 3. The second test calls the private
 * updateScore through reflection.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belrofen.OfficeJerkPWHH.AndroidGame;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The score and high score are saved on pause and read back at the next start. */
public class ScoreTest extends GameTestCase
{
	@Test
	public void scoreIsSavedAndReadBack() throws Exception
	{
		set(game, "windSpeed", 1.0f);
		throwTo(160, 300, 0);
		frames(600);
		// The preferences are read straight after pause, so the scores must already be written by
		// then and not only at stop or destroy.
		controller.pause();
		SharedPreferences prefs = activity.getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE);
		assertEquals(3, prefs.getInt("Score_Normal", 0));
		assertEquals(3, prefs.getInt("HighScore_Normal", 0));
		assertEquals(3, game.getDailyHighscore());
		controller.stop().destroy();

		AndroidGame next = Robolectric.buildActivity(AndroidGame.class, new Intent("com.belrofen.action.START")).setup().get();
		Game nextGame = Launcher.game(next);
		waitForLoad(nextGame);
		assertEquals("3", nextGame.scoreTextField.text);
		assertEquals("3", nextGame.highScoreTextField.text);
	}

	@Test
	public void wideScoresKeepTheirPlace()
	{
		Class<?>[] score = {int.class};
		call(game, "updateScore", score, 150);
		call(game, "updateScore", score, 160);
		// After 150 and then 160, the score field sits at x 13 and the high score field at 15; a
		// score of 0 moves the score field back to 0 while the high score field stays at 15.
		assertEquals(13f, game.scoreTextField.x, 0);
		assertEquals(15f, game.highScoreTextField.x, 0);
		call(game, "updateScore", score, 0);
		assertEquals("a miss puts the score back", 0f, game.scoreTextField.x, 0);
		assertEquals(15f, game.highScoreTextField.x, 0);
	}
}
