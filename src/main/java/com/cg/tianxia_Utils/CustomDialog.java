/*
 * Builds confirm dialogs through the nested Builder. Its setters store a title, a message and two
 * button texts with listeners. create() inflates costomdialog, fills it in and sets it as the
 * content of the dialog returned by newDialog(). A subclass overrides newDialog to get its own
 * dialog type with the same contents. Each call to create() makes a new dialog and a new layout.
 */
package com.cg.tianxia_Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.txh_a.R;

/**
 * 确认框：标题、内容、确定和取消按钮（R.layout.costomdialog），由Builder生成。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 先收集文字和监听，create()时填入布局；没设置的标题或按钮隐藏。
	 */
	public static class Builder {

		protected Context context;
		private String title;
		private String message;
		private String positiveButtonText, negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener,
				negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/** create()所用的对话框，子类（TilteDialog）换成自己的 */
		protected CustomDialog newDialog() {
			return new CustomDialog(context, R.style.Dialog);
		}

		public CustomDialog create() {
			final CustomDialog dialog = newDialog();
			View layout = LayoutInflater.from(context).inflate(R.layout.costomdialog, null);
			TextView titleView = (TextView) layout.findViewById(R.id.title);
			// A null title hides the title view; the message is set even when null, which shows
			// empty text.
			if (title != null) {
				titleView.setText(title);
			} else {
				titleView.setVisibility(View.GONE);
			}
			((TextView) layout.findViewById(R.id.message)).setText(message);
			// The positive and negative buttons are wired the same way, and which is passed
			// through so a shared listener can tell them apart.
			setButton(dialog, (Button) layout.findViewById(R.id.positiveButton),
					positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.negativeButton),
					negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * 点击时把对话框和which交给监听，由监听自己关闭对话框；没有监听时直接关闭。
		 */
		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text hides the button and gives it no click handler.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With a listener set, the dialog stays open unless the listener dismisses it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
