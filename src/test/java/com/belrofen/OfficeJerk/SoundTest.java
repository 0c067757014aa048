/*
 * Runs the game under a custom SoundPool shadow. It checks that an ambient one-shot is logged
 * under the OfficeJerkSound tag, and that pausing and resuming the activity call autoPause and
 * autoResume once each. A last pause, stop, restart and resume cycle must hand the volume keys
 * back to the music stream.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.media.SoundPool;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

/** Ambient one-shots play from the preloaded sounds; the pool pauses with the activity. */
@Config(shadows = SoundTest.PausingSoundPool.class)
public class SoundTest extends GameTestCase
{
	/** Robolectric's SoundPool shadow, counting the pauses and resumes of all streams. */
	@Implements(SoundPool.class)
	public static class PausingSoundPool extends ShadowSoundPool
	{
		/**
		 * Static because Robolectric makes one shadow per SoundPool, so counts from any pool add
		 * up here; they also outlive each test, so the test zeroes them before use.
		 */
		static int paused, resumed;

		@Implementation
		protected void autoPause()
		{
			paused++;
		}

		@Implementation
		protected void autoResume()
		{
			resumed++;
		}
	}

	@Test
	public void ambientSoundsPlayAndPoolPausesWithActivity()
	{
		ShadowLog.clear();
		frames(6000);
		assertTrue(ShadowLog.getLogsForTag("OfficeJerkSound").stream().anyMatch(log -> log.msg.matches(
				"Sound used: s_(intercom|phone|printer|paging)\\d\\.ogg")));

		PausingSoundPool.paused = PausingSoundPool.resumed = 0;
		controller.pause();
		assertEquals(1, PausingSoundPool.paused);
		controller.resume();
		assertEquals(1, PausingSoundPool.resumed);

		controller.pause().stop().restart().start().resume();
		assertEquals("the volume keys are the game's again", AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
	}
}
