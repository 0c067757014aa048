package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Touching the fan takes the fan object; the fan faces the wind. */
public class FanTest extends GameTestCase
{
	@Test
	public void fanFollowsWindAndCanBeTaken() throws Exception
	{
		for (int i = 0; i < 10; i++)
		{
			call(game, "newWindSpeed", new Class<?>[0]);
			assertEquals(game.getWindSpeed() > 0 ? 1f : -1f, game.getFan().scaleX, 0);
		}
		set(game, "windSpeed", 1.0f);
		tap(30, 280);
		frames(2500);
		assertEquals("fan", game.currentObjectKey);
		assertTrue(game.hasTriedFan);
	}
}
