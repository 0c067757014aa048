/* Stand-in for the Google AdMob SDK (com.google.ads), which cannot be had here: plain, no network, written from its callers in this project. */
package com.google.ads;

import android.app.Activity;
import android.util.Log;

/**
 * A full-screen ad. Nothing is fetched: a load with an ad unit id is answered at once with
 * onReceiveAd, one without an id with onFailedToReceiveAd(INVALID_REQUEST); show answers
 * onPresentScreen. Each answer is logged.
 */
public class InterstitialAd implements Ad
{
	private final String adUnitId;
	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd(AdRequest request)
	{
		ready = adUnitId != null && adUnitId.length() > 0;
		if (listener == null)
			return;
		Log.i("InterstitialAd", (ready ? "received " : "failed ") + adUnitId);
		if (ready)
			listener.onReceiveAd(this);
		else
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST);
	}

	public void show()
	{
		if (ready && listener != null)
		{
			ready = false;
			Log.i("InterstitialAd", "shown " + adUnitId);
			listener.onPresentScreen(this);
		}
	}
}
