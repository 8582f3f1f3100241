/*
 * Subclass of CustomDialog whose Builder overrides only newDialog, so every dialog it builds is a
 * TilteDialog with R.style.Dialog while the rest of the building comes from CustomDialog.Builder.
 */
package com.cg.tianxia_Utils.Toast;

import android.content.Context;

import com.cg.tianxia_Utils.CustomDialog;
import com.example.txh_a.R;

/**
 * 只有确定按钮的提示框：即CustomDialog，不设置取消按钮时取消按钮隐藏。
 */
public class TilteDialog extends CustomDialog {

	public TilteDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends CustomDialog.Builder {

		public Builder(Context context) {
			super(context);
		}

		@Override
		protected CustomDialog newDialog() {
			return new TilteDialog(context, R.style.Dialog);
		}
	}
}
