/*
 * Passes the connectivity check straight to Utils.isNetWorkConnected.
 */
package com.cg.tianxia_Utils;

import android.content.Context;

/**
 * 网络状态
 */
public class NetWorkUtils {

	public static boolean isNetWorkConnected(Context context) {
		return Utils.isNetWorkConnected(context);
	}
}
