/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry):
 * the share controller.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

public interface UMSocialService {
	void openShare(Activity activity, boolean forceStaticShare);
}
