/* Stand-in for the Google AdMob SDK (com.google.ads), which cannot be had here: plain, no network, written from its callers in this project. */
package com.google.ads;

public class AdRequest
{
	public enum ErrorCode
	{
		INVALID_REQUEST
	}
}
