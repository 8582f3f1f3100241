/*
 * Renames callPrpgressDialog's StartProgress and DismissProgress; the private constructor makes
 * CreateDialog the only way to get an instance.
 */
package com.cg.tianxia_Utils;

import android.content.Context;

/**
 * 加载框（不是android.app.ProgressDialog）：callPrpgressDialog换了方法名。
 */
public class ProgressDialog extends callPrpgressDialog {

	private ProgressDialog(Context context) {
		super(context);
	}

	public static ProgressDialog CreateDialog(Context context) {
		return new ProgressDialog(context);
	}

	public void startProgressDialog() {
		StartProgress();
	}

	public void stopProgressDialog() {
		DismissProgress();
	}
}
