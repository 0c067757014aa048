/* Stand-in for the Tapjoy SDK (com.tracking.tapjoy), which cannot be had here: plain, no network, its calls logged; written from its callers in this project. */
package com.tracking.tapjoy;

import android.util.Log;

public class TapjoyLog
{
	private static boolean enabled;

	public static void enableLogging(boolean enable)
	{
		enabled = enable;
	}

	static void i(String tag, String message)
	{
		if (enabled)
			Log.i(tag, message);
	}
}
