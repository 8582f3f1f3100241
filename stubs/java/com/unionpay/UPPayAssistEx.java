/*
 * Stand-in for the UnionPay UPPay plugin (com.unionpay, a vendor jar not served by any
 * registry): starts the given pay activity for a result (request code 10) with the order's tn.
 * The answer comes back in onActivityResult as the extra "pay_result".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvide,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		activity.startActivityForResult(intent, 10);
		return 0;
	}
}
