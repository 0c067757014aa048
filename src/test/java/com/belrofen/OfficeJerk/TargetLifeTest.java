package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Job 11: when its idle timer runs out the target plays an idle alternate, then goes back to idle. */
public class TargetLifeTest extends GameTestCase
{
	@Test
	public void idleAlternatePlaysAndReturnsToIdle()
	{
		Target target = (Target) get(game, "target");
		set(game, "timeTillNextIdle", 0.0);
		frames(50);
		assertTrue(Arrays.asList("idlePet_", "idleMouse_").contains(target.getCurrent()));
		frames(1000);
		assertNull(target.getCurrent());
	}
}
