/*
 * Checks game rules by calling Game directly and reading the outcome from the debug log: strike or
 * miss by aim and wind, the hit group and point, wind range by score, ground-frame snapping,
 * skipped repeat splats, and high and daily scores.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belrofen.util.PointF;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The rules behind throws, wind, landings, sounds and scores, checked in the running game. */
public class RulesTest extends GameTestCase
{
	private static String lastThrow()
	{
		// The newest entry under the debug tag is the latest throw's outcome.
		java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OfficeJerkDebug");
		return logs.get(logs.size() - 1).msg;
	}

	private void throwFromHome(float x, float y, float seconds, float wind)
	{
		// a strike may turn the target's head at random, which sends the next one to the face
		set(game, "targetsHeadTurned", false);
		set(game, "windSpeed", wind);
		// Starts at (160, 455), the home point throwTo also presses, with seconds as the swipe's
		// duration.
		game.throwObjectWithStartPoint(new PointF(160, 455), new PointF(x, y), seconds);
		frames(5000);
	}

	@Test
	public void strikeOrMissByWhereTheWindBendsTheThrow()
	{
		// aimed at x 90: inside the outer band, a strike only with a wind above 1
		throwFromHome(90, 250, 0.05f, 1.5f);
		assertTrue(lastThrow(), lastThrow().startsWith("You hit"));
		throwFromHome(90, 250, 0.05f, 0.5f);
		assertTrue(lastThrow(), lastThrow().startsWith("You missed"));
		// straight at the target: the inner band always strikes
		throwFromHome(160, 250, 0.05f, -0.5f);
		assertTrue(lastThrow(), lastThrow().startsWith("You hit"));
	}

	@Test
	public void powerPicksTheGroupAndWindPicksThePoint()
	{
		// Same aim and wind; only the swipe time differs: 0.05 s gives back, 1 s gives shoulder.
		throwFromHome(160, 300, 0.05f, 1.0f);
		assertTrue("a hard throw hits the head", lastThrow().startsWith("You hit: back,"));
		throwFromHome(160, 300, 1f, 1.0f);
		assertTrue(lastThrow(), lastThrow().startsWith("You hit: shoulder,"));
		// A wind of 3 or -3 moves the hit to the right or left point of the group.
		throwFromHome(160, 300, 0.05f, 3.0f);
		assertTrue(lastThrow(), lastThrow().startsWith("You hit: backRight,"));
		throwFromHome(160, 300, 0.05f, -3.0f);
		assertTrue(lastThrow().startsWith("You hit: backLeft,"));
	}

	@Test
	public void windStaysWithinItsBounds()
	{
		boolean strong = false;
		for (int i = 0; i < 200; i++)
		{
			set(game, "score", 0);
			// The wind range depends on the score, so the score is set before each draw.
			call(game, "newWindSpeed", new Class<?>[0]);
			float wind = Math.abs(game.getWindSpeed());
			assertTrue("at score 0 the wind is halved: " + wind, wind >= 0.4f && wind <= 2f);
			set(game, "score", 30);
			call(game, "newWindSpeed", new Class<?>[0]);
			wind = Math.abs(game.getWindSpeed());
			assertTrue(wind >= 0.4f && wind <= 4f);
			// At score 30 the limit is 4; over 200 draws at least one must pass the halved limit
			// of 2.
			strong |= wind > 2f;
		}
		assertTrue("from score 30 the wind is not reduced", strong);
	}

	@Test
	public void objectComesToRestOnAValidGroundFrame()
	{
		// paper's valid ground frames are 0 and 3 of 6; the distance does not wrap
		game.thrownObject.setFrameIndex(5);
		// From 5, frame 3 is 2 away and frame 0 would be 1 away only by wrapping, so 3 is chosen.
		game.thrownObject.adjustToValidGroundFrame();
		assertEquals(3, game.thrownObject.getFrameIndex());
		game.thrownObject.setFrameIndex(1);
		game.thrownObject.adjustToValidGroundFrame();
		assertEquals(0, game.thrownObject.getFrameIndex());

		// without the list, no frame is a ground frame and the object rests where it is
		game.thrownObject.setValidGroundFrames(new java.util.HashMap<String, Object>(),
				java.util.Collections.nCopies(6, (com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion) null));
		game.thrownObject.setFrameIndex(5);
		game.thrownObject.adjustToValidGroundFrame();
		assertEquals(5, game.thrownObject.getFrameIndex());
		// Also checks that an object with no validGroundFrames entry still loads.
		game.otherObjects.get("cupcake").remove("validGroundFrames");
		game.setThrownObjectByKey("cupcake");
		frames(2500);
		assertEquals("cupcake", game.currentObjectKey);
	}

	@Test
	public void repeatedSplatsAreSkipped()
	{
		ShadowLog.clear();
		// Only the second splat in a row is skipped; two pains in a row both play.
		game.soundEffectsPlayer.play("s_splat1.ogg");
		game.soundEffectsPlayer.play("s_splat2.ogg");
		game.soundEffectsPlayer.play("s_pain1.ogg");
		game.soundEffectsPlayer.play("s_pain2.ogg");
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OfficeJerkSound"))
			log.append(item.msg).append('\n');
		assertEquals("Sound used: s_splat1.ogg\nSound skipped: s_splat2.ogg\nSound used: s_pain1.ogg\nSound used: s_pain2.ogg\n",
				log.toString());
	}

	@Test
	public void highScoreAndDailyBest()
	{
		Class<?>[] score = {int.class};
		call(game, "updateScore", score, 10);
		// Dropping to 0 shows 0 but keeps 10 as the high score.
		call(game, "updateScore", score, 0);
		assertEquals("0", game.scoreTextField.text);
		assertEquals(10, game.getHighscore());

		game.currentlyTrying = "fan";
		call(game, "updateScore", score, 0);
		assertEquals("a miss while trying keeps the score", "0", game.scoreTextField.text);
		game.currentlyTrying = null;

		game.setPreferences();
		assertEquals(10, game.getDailyHighscore());
		// With the stored date changed, the daily best reads 0 while the all-time high stays 10.
		activity.getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE).edit()
				.putString("DailyHighScoreDate_Normal", "000101").commit();
		assertEquals("a new day starts again", 0, game.getDailyHighscore());
		assertEquals(10, game.getHighscore());
	}
}
