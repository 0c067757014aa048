/*
 * Checks ads through Robolectric's log: the interstitial loaded at start-up is received and shown,
 * a second one built here fails and the game logs an invalid request, and the completed action is
 * logged at score 25 but not at 24.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertTrue;

import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The interstitial loads with the level and shows; Tapjoy hears of a 25. */
public class AdsTest extends GameTestCase
{
	private static boolean logged(String tag, String message)
	{
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(message));
	}

	@Test
	public void interstitialIsLoadedAndShownAndFailuresLogged()
	{
		assertTrue(logged("InterstitialAd", "received"));
		assertTrue(logged("InterstitialAd", "shown"));

		InterstitialAd failing = new InterstitialAd(activity, "");
		// With the game as listener, the log under its own tag shows that its failure callback
		// ran.
		failing.setAdListener(game);
		failing.loadAd(new AdRequest());
		assertTrue(logged("OfficeJerk", "Interstitial Ads - INVALID_REQUEST"));
	}

	@Test
	public void scoreOf25ReportsTapjoyAction()
	{
		call(game, "updateScore", new Class<?>[] {int.class}, 24);
		assertTrue(!logged("TapjoyConnect", "actionComplete"));
		call(game, "updateScore", new Class<?>[] {int.class}, 25);
		assertTrue(logged("TapjoyConnect", "actionComplete TAPJOY_ACTION_ID_PLACEHOLDER"));
	}
}
