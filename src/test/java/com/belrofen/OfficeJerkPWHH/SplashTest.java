package com.belrofen.OfficeJerkPWHH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the first image, the second at 1 s, the game activity at 2 s. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest
{
	@Test
	public void showsBothImagesThenStartsGame() throws Exception
	{
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ViewGroup images = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		ImageView first = (ImageView) images.getChildAt(0), second = (ImageView) images.getChildAt(1);
		assertEquals(R.drawable.belrofen, shadowOf(first.getDrawable()).getCreatedFromResId());
		assertEquals(255, first.getImageAlpha());
		assertEquals(0, second.getImageAlpha());

		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.big_fat_simulations, shadowOf(second.getDrawable()).getCreatedFromResId());
		assertEquals(0, first.getImageAlpha());
		assertEquals(255, second.getImageAlpha());
		assertNull(shadowOf(splash).getNextStartedActivity());

		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals("com.belrofen.action.START", next.getAction());
		assertEquals(AndroidGame.class.getName(), next.getComponent().getClassName());
		assertTrue("Back from the game does not come back here", splash.isFinishing());
	}
}
