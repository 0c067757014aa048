/* Stand-in for the Tapjoy SDK (com.tracking.tapjoy), which cannot be had here: plain, no network, its calls logged; written from its callers in this project. */
package com.tracking.tapjoy;

import android.content.Context;

/** The connection to Tapjoy's service: here the calls are only logged through TapjoyLog. */
public class TapjoyConnect
{
	private static TapjoyConnect instance;
	private final String appId;

	private TapjoyConnect(String appId)
	{
		this.appId = appId;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey)
	{
		instance = new TapjoyConnect(appId);
		TapjoyLog.i("TapjoyConnect", "connect " + appId);
	}

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return instance;
	}

	public void actionComplete(String actionId)
	{
		TapjoyLog.i("TapjoyConnect", "actionComplete " + actionId + " for " + appId);
	}
}
