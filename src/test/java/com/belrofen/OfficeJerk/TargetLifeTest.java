/*
 * Exercises the target's animation queue and the game's overlay draw order through reflection on
 * private fields. Setting the idle countdown to zero forces an idle alternate, which later ends
 * with no current animation. Queued clips play in order, and a clip queued with PAUSE_AFTER stays
 * current after it ends. The coffee splash must come before the thrown object among the stage
 * root's children, so it is drawn behind it.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** When its idle timer runs out the target plays an idle alternate, then goes back to idle. */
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

	@Test
	@SuppressWarnings("unchecked")
	public void coffeeSplashDrawsBehindTheObject()
	{
		call(game, "playOverlayAnimation", new Class<?>[] {String.class}, "coffeeSplash");
		MovieClip splash = ((java.util.Map<String, com.belrofen.OfficeJerk.model.AnimationData>) get(game, "playableAnimations")).get("coffeeSplash").clip;
		java.util.List<Object> drawOrder = (java.util.List<Object>) get(game.stage.getRoot(), "children");
		assertTrue(drawOrder.indexOf(splash) < drawOrder.indexOf(game.thrownObject));
	}

	@Test
	public void queuePlaysInOrderAndHoldsAfterPause()
	{
		Target target = (Target) get(game, "target");
		final java.util.List<String> returned = new java.util.ArrayList<String>();
		target.setReturnedToIdleListener(returned::add);
		target.queue("smirk_");
		target.queue("glare_");
		assertEquals("smirk_", target.getCurrent());
		frames(400);
		assertEquals("glare_", target.getCurrent());
		frames(400);
		assertNull(target.getCurrent());
		// Only glare_ is reported: the listener fires once, when the queue runs dry, and not when
		// smirk_ hands over to glare_.
		assertEquals(java.util.List.of("glare_"), returned);

		target.queue("glare_", Target.PAUSE_AFTER);
		frames(1000);
		assertEquals("held after its last frame", "glare_", target.getCurrent());
	}
}
