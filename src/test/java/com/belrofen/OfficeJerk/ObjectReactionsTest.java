/*
 * For every object in otherObjects, checks by reflection that Game has the public methods its
 * customHitPointModifier and customAction name, then selects the object and throws it once to
 * strike and once to miss.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Each object's hit-point modifier and custom action are found by name and run. */
public class ObjectReactionsTest extends GameTestCase
{
	@Test
	public void everyObjectStrikesAndMissesWithItsOwnReactions() throws Exception
	{
		for (Map.Entry<String, Map<String, Object>> object : game.otherObjects.entrySet())
		{
			String modifier = (String) object.getValue().get("customHitPointModifier");
			// getMethod throws NoSuchMethodException when the method is absent, which fails the
			// test.
			if (modifier != null)
				Game.class.getMethod(modifier, MissHitPoint.class);
			String action = (String) object.getValue().get("customAction");
			if (action != null)
			{
				try
				{
					Game.class.getMethod(action, HitPoint.class);
				}
				catch (NoSuchMethodException e)
				{
					// An action may take a StrikeHitPoint instead of a HitPoint.
					Game.class.getMethod(action, StrikeHitPoint.class);
				}
			}
		}

		game.hasTriedFan = true;
		game.hasTriedScoreBoard = true;
		for (String key : game.otherObjects.keySet())
		{
			game.setThrownObjectByKey(key);
			// Time for the object's atlas to load before its key is checked.
			frames(2500);
			assertEquals(key, game.currentObjectKey);
			set(game, "windSpeed", 1.0f);
			// Cleared so that entry 0 is this throw's outcome.
			ShadowLog.clear();
			throwTo(160, 300, 0);
			frames(5000);
			assertTrue(key + " struck", ShadowLog.getLogsForTag("OfficeJerkDebug").get(0).msg.startsWith("You hit"));
			set(game, "windSpeed", 1.0f);
			throwTo(100, 330, 0);
			frames(5000);
			assertTrue(key + " came home", game.thrownObject.isAtHome());
		}
	}
}
