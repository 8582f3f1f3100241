/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics, not served by any registry):
 * no statistics are collected here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}
}
