/*
 * Builds a themed dialog from the remindpassword layout and forwards clicks on its two buttons to
 * listeners stored on the Builder. Callers chain the setters and then call create(). Whether a
 * button gets a click handler is decided in create(), but the handler reads the listener field
 * again when the button is clicked. Each forwarded click passes the dialog itself and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE, so the listener decides whether the dialog is dismissed.
 */
package com.cg.tianxia_Utils.Toast;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.example.txh_a.R;

public class PasswordDialog extends Dialog {

	public PasswordDialog(Context context) {
		super(context);
	}

	public PasswordDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		/**
		 * Package-private fields that the anonymous click handlers in create() read at click time.
		 * If one is null when create() runs, its button still shows but gets no handler, so
		 * clicking it does nothing.
		 */
		DialogInterface.OnClickListener positiveButtonClickListener,
				negativeButtonClickListener;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button listener; the button text is ignored
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(
				DialogInterface.OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(
				DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		public PasswordDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final PasswordDialog dialog = new PasswordDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.remindpassword, null);
			// The layout is inflated with a null parent, so the view params passed here and the
			// later setContentView call decide how it is sized.
			dialog.addContentView(layout, new ViewPager.LayoutParams());

			// set the confirm button
			layout.findViewById(R.id.positiveButton1).setVisibility(
					View.VISIBLE);
			// A null listener is skipped here rather than checked inside onClick, so the handler
			// can call the listener without a null check.
			if (positiveButtonClickListener != null) {
				((Button) layout.findViewById(R.id.positiveButton1))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								positiveButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
			}
			// set the cancel button
			layout.findViewById(R.id.negativeButton1).setVisibility(
					View.VISIBLE);
			if (negativeButtonClickListener != null) {
				((Button) layout.findViewById(R.id.negativeButton1))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								negativeButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
						});
			}
			// setContentView replaces the content added above, so the dialog ends up holding this
			// one layout instance.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
