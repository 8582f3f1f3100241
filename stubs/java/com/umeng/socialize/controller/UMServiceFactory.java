/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): no share
 * platforms here, so the controller's share panel opens nothing.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService() {
			@Override
			public void openShare(Activity activity, boolean forceStaticShare) {
			}
		};
	}
}
