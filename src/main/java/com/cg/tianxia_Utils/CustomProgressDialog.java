/*
 * Creates a dialog showing customprogressdialog that does not close on outside touches. Every time
 * the dialog starts, its loading image begins the progress_round animation.
 */
package com.cg.tianxia_Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;

import com.example.txh_a.R;

/**
 * 加载动画框：R.layout.customprogressdialog，显示时图片转圈。其余三个加载框（callPrpgressDialog、
 * mainProgressDialog、ProgressDialog）都用它。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		// The content must be set before show, since onStart looks up loadingImageView in it.
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 每次显示时开始转圈
		findViewById(R.id.loadingImageView).startAnimation(
				AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
	}
}
