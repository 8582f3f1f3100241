/*
 * Stand-in for the Umeng share SDK's log helper (com.umeng.socialize.utils, not served by any
 * registry): writes to android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {

	private static final String TAG = "com.umeng.socialize";

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}
}
