package com.belrofen.OfficeJerkPWHH;

import static com.belrofen.OfficeJerk.GameTestCase.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Splash shows the first image, the second at 1 s, starts the game activity at 2 s, and finishes. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest
{
	@Test
	public void showsBothImagesThenStartsGame() throws Exception
	{
		// The timeline runs on java.util.Timer in real time and starts at resume, so the first
		// image is checked before it and each later step is waited for.
		ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).create();
		Splash splash = controller.get();
		ViewGroup images = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		ImageView first = (ImageView) images.getChildAt(0), second = (ImageView) images.getChildAt(1);
		assertEquals(R.drawable.belrofen, shadowOf(first.getDrawable()).getCreatedFromResId());
		assertEquals(255, first.getImageAlpha());
		assertEquals(0, second.getImageAlpha());

		controller.start().resume().visible();
		waitUntil(() -> second.getImageAlpha() == 255);
		assertEquals(R.drawable.big_fat_simulations, shadowOf(second.getDrawable()).getCreatedFromResId());
		assertEquals(0, first.getImageAlpha());
		assertNull(shadowOf(splash).getNextStartedActivity());

		waitUntil(splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals("com.belrofen.action.START", next.getAction());
		assertEquals(AndroidGame.class.getName(), next.getComponent().getClassName());
	}
}
