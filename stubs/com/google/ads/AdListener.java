/* Stand-in for the Google AdMob SDK (com.google.ads), which cannot be had here: plain, no network, written from its callers in this project. */
package com.google.ads;

public interface AdListener
{
	public void onReceiveAd(Ad ad);

	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	public void onPresentScreen(Ad ad);

	public void onDismissScreen(Ad ad);

	public void onLeaveApplication(Ad ad);
}
