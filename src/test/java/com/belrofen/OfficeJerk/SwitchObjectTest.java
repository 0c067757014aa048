/*
 * Taps the right arrow, then the left arrow, to step the thrown object through its package and
 * back to paper. Switching to an unknown package leaves paper in place, and so does an arrow tap
 * made during a throw.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** The arrows cycle through the current object's package, skipping untried ones. */
public class SwitchObjectTest extends GameTestCase
{
	@Test
	public void arrowsCycleThePackage() throws Exception
	{
		tap(240, 445);
		frames(2500);
		String next = game.currentObjectKey;
		assertNotEquals("paper", next);
		assertNotEquals("the scoreboard is skipped until tried", "scoreboard", next);
		assertEquals("office", game.otherObjects.get(next).get("package"));

		tap(75, 445);
		frames(2500);
		assertEquals("the left arrow goes back", "paper", game.currentObjectKey);
		game.switchObject("no such package");
		assertEquals("paper", game.currentObjectKey);

		throwTo(160, 300, 0);
		tap(240, 445);
		frames(100);
		assertEquals("refused mid-throw", "paper", game.currentObjectKey);
	}
}
