/*
 * Stand-in for the UnionPay UPPay plugin's pay screen (com.unionpay.uppay, a vendor jar not
 * served by any registry): no payment can be made here, so it answers at once, with
 * RESULT_OK and the extra "pay_result" = "cancel" (unpaid). Only tests call setNextResult, to
 * make the next answer "success" or "fail"; after one answer it is "cancel" again.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	private static String sNextResult = "cancel";

	public static void setNextResult(String result) {
		sNextResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", sNextResult));
		sNextResult = "cancel";
		finish();
	}
}
