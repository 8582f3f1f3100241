/*
 * Shows a quantity picker with an edit box holding the starting count, minus and plus buttons, a
 * title showing the stock figure, and OK and Cancel buttons. The Builder's num field is the shared
 * state. The minus, plus and OK handlers each re-read the edit box into num, and the caller reads
 * it back through getNum() inside its OK listener, which runs after that parse. create() wires
 * every handler, so the setters must be called before it. It returns a PasswordDialog instance
 * built from the selectnumberdialog layout.
 */
package com.cg.tianxia_Utils.Toast;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.txh_a.R;

public class SelectNumberDialog extends Dialog {

	public SelectNumberDialog(Context context) {
		super(context);
	}

	public SelectNumberDialog(Context context, int theme) {
		super(context, theme);
	}

	@SuppressLint("WrongViewCast")
	public static class Builder {

		private Context context;
		/**
		 * Holds the count from the last button press. It is 0 if the box was empty at that press,
		 * and it starts as the value passed to the constructor.
		 */
		int num;
		private View contentView;
		DialogInterface.OnClickListener OkClickListener, CancelClickListener;
		private DialogInterface.OnClickListener goods_jian, goods_jia;
		private int stock;
		private TextView title;
		EditText edit;
		/**
		 * Never assigned, so setEditView throws NullPointerException; the box
		 * create() uses is edit.
		 */
		private EditText editview;

		/**
		 * num is only the initial value shown in the box, and stock only appears in the title.
		 * Neither is range-checked here.
		 */
		public Builder(Context context, int num, int stock) {
			this.context = context;
			this.stock = stock;
			this.num = num;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setEditView(String goodsnumber) {
			this.editview.setText(goodsnumber);
			return this;
		}

		public int getNum() {
			return num;
		}

		public Builder setGoods_Jian(DialogInterface.OnClickListener listener) {
			this.goods_jian = listener;
			return this;
		}

		public Builder setGoods_Jia(DialogInterface.OnClickListener listener) {
			this.goods_jia = listener;
			return this;
		}

		public Builder setPositiveButton(
				DialogInterface.OnClickListener listener) {
			this.OkClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(
				DialogInterface.OnClickListener listener) {
			this.CancelClickListener = listener;
			return this;
		}

		@SuppressLint("WrongViewCast")
		public PasswordDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final PasswordDialog dialog = new PasswordDialog(context,
					R.style.Dialog);
			View layout = inflater.inflate(R.layout.selectnumberdialog, null);
			dialog.addContentView(layout, new ViewPager.LayoutParams());
			// set the OK button
			layout.findViewById(R.id.positiveButton).setVisibility(
					View.VISIBLE);
			layout.findViewById(R.id.negativeButton).setVisibility(
					View.VISIBLE);

			title = (TextView) layout.findViewById(R.id.title);
			// The title shows the stock figure the caller passed in; the plus button does not
			// check against it.
			title.setText("库存(" + stock + ")");

			edit = (EditText) layout.findViewById(R.id.goods_num);

			edit.setText(num + "");
			// Moves the cursor after the last digit so that typing appends; for example, with "12"
			// it sits after "2".
			edit.setSelection(edit.getText().length());

			layout.findViewById(R.id.goods_jian).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.goods_jia).setVisibility(View.VISIBLE);
			((Button) layout.findViewById(R.id.goods_jian))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String goodsnumber = edit.getText().toString();
							if (goodsnumber.length() > 0
									&& !"".equals(goodsnumber)) {
								// Parsing first picks up anything the user typed by hand before
								// pressing minus.
								num = Integer.parseInt(goodsnumber);
								// Minus never goes below 1. For example, "3" becomes "2" with num
								// 2, while "1" stays "1". An empty box sets num to 0 and leaves
								// the text empty.
								if (num > 1) {
									edit.setText((num - 1) + "");
									edit.setSelection(edit.getText().length());
									num--;
								}
							} else {
								num = 0;
							}
						}
					});

			((Button) layout.findViewById(R.id.goods_jia))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String goodsnumber = edit.getText().toString();
							if (goodsnumber.length() > 0
									&& !"".equals(goodsnumber)) {
								num = Integer.parseInt(goodsnumber);
								// Plus has no upper bound, so "5" becomes "6" even past stock.
								// Counts above stock are rejected by the caller's OK listener, not
								// here.
								edit.setText((num + 1) + "");
								edit.setSelection(edit.getText().length());
								num++;
							} else {
								num = 0;
							}
						}
					});

			((Button) layout.findViewById(R.id.positiveButton))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String goodsnumber = edit.getText().toString();
							if (goodsnumber.length() > 0
									&& !"".equals(goodsnumber)) {
								// Parsing again here lets a typed value reach getNum() even if
								// minus or plus was never pressed. Empty text maps to 0, which the
								// caller treats as removing the item.
								num = Integer.parseInt(goodsnumber);
							} else {
								num = 0;
							}
							OkClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
			// set the Cancel button
			if (CancelClickListener != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								CancelClickListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
						});
			}

			// If a custom view was supplied, it replaces all children of rl_setpassword inside the
			// inflated layout.
			if (contentView != null) {
				// add the contentView to the dialog body
				((RelativeLayout) layout.findViewById(R.id.rl_setpassword))
						.removeAllViews();
				((RelativeLayout) layout.findViewById(R.id.rl_setpassword))
						.addView(contentView, new ViewPager.LayoutParams());
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}

}
