/*
 * Adds nothing to callPrpgressDialog; it only passes the Context to its constructor.
 */
package com.cg.tianxia_Utils;

import android.content.Context;

/**
 * 与callPrpgressDialog相同的加载框（StartProgress / DismissProgress）。
 */
public class mainProgressDialog extends callPrpgressDialog {

	public mainProgressDialog(Context context) {
		super(context);
	}
}
