package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Map;

import org.junit.Test;

/** A swipe up throws the current object; a strike scores, a miss breaks things and resets. */
public class ThrowTest extends GameTestCase
{
	@Test
	public void straightSwipeStrikesAndScores() throws Exception
	{
		set(game, "windSpeed", 1.0f);
		throwTo(160, 300, 0);
		assertTrue(game.thrownObject.isFlying());
		frames(600);
		// a fast throw takes the hard group: the middle back-of-head point, 3 points
		assertEquals("3", game.scoreTextField.text);
		frames(3000);
		assertTrue("the object comes home", game.thrownObject.isAtHome());
	}

	@Test
	public void sideSwipeMissesBreaksAndResetsScore() throws Exception
	{
		// paper breaks nothing, so an eraser is thrown
		game.setThrownObjectByKey("eraser");
		frames(2500);
		set(game, "score", 7);
		set(game, "windSpeed", 1.0f);
		// held long enough not to be a very hard throw, which would fly over everything
		throwTo(100, 330, 150);
		frames(600);
		assertEquals("0", game.scoreTextField.text);
		Map<?, ?> breakables = (Map<?, ?>) get(game, "breakables");
		assertEquals("the picture on the wall broke", 1f, ((Actor) breakables.get("picture")).color.a, 0);
	}
}
