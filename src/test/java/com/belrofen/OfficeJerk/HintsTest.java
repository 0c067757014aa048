/*
 * Makes this run a third launch by seeding the preferences before start, then checks that the
 * shelf hint pulses and leaves once the shelf is tapped.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** From the third launch, the fan and shelf hints pulse until tried. */
public class HintsTest extends GameTestCase
{
	@Override
	protected void beforeStart()
	{
		// A stored count of 2 plus this start gives 3; commit writes at once, before the activity
		// reads the preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE).edit()
				.putInt("launchCount_1.2.1_Full", 2).putBoolean("shelf_1.2.1", false).commit();
	}

	@Test
	public void hintsPulseOnThirdLaunchUntilTried() throws Exception
	{
		assertNotNull(game.tryMeFanButton);
		assertNotNull(game.tryMeShelfButton);
		float alpha = game.tryMeShelfButton.color.a;
		frames(250);
		assertNotEquals(alpha, game.tryMeShelfButton.color.a, 0.01f);

		tap(246, 359);
		frames(100);
		assertNull("the shelf hint leaves once the shelf is tried", game.tryMeShelfButton.parent);
	}
}
