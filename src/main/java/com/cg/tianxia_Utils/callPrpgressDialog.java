/*
 * Holds at most one CustomProgressDialog per instance, created on the first StartProgress that has
 * a live Activity. Later starts reuse it, and DismissProgress hides it, so start and dismiss calls
 * need not be strictly paired.
 */
package com.cg.tianxia_Utils;

import android.app.Activity;
import android.content.Context;

/**
 * 请求数据时的加载框（CustomProgressDialog）。只在未结束的Activity上显示，已显示时不再重复显示；
 * 没有显示时DismissProgress什么也不做。
 */
public class callPrpgressDialog {

	private Context context;
	private CustomProgressDialog dialog;

	public callPrpgressDialog(Context context) {
		this.context = context;
	}

	public void StartProgress() {
		// 不是Activity（或为null）的Context没有窗口可依附，不显示
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		// Created once and kept, so a StartProgress after a dismiss shows the same dialog again.
		if (dialog == null) {
			dialog = CustomProgressDialog.createDialog(context);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void DismissProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
