/*
 * Holds one DatePicker from date_picker_dialog in an AlertDialog, set to the constructor's date.
 * The confirm button calls this class's onClick, which reads the picker and passes the date and
 * the stored status to the callback. The cancel button has no listener, so it only closes the
 * dialog.
 */
package com.cg.tianxia_Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.example.txh_a.R;

/**
 * 选择一个日期的对话框；点确定时把所选日期（月份从0开始）和构造时传入的status交给监听。
 */
public class DoubleDatePickerDialog2 extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListenerStatus {
		void onDateSetStatus(DatePicker startDatePicker, int startYear, int startMonthOfYear,
				int startDayOfMonth, int status);
	}

	private final DatePicker mDatePicker_start;
	private final OnDateSetListenerStatus mCallBack;
	private final int status;

	/**
	 * @param monthOfYear 与DatePicker相同，从0开始
	 * @param status 原样交回监听，用来区分是哪个日期
	 */
	public DoubleDatePickerDialog2(Context context, OnDateSetListenerStatus callBack, int year,
			int monthOfYear, int dayOfMonth, int status) {
		super(context);
		mCallBack = callBack;
		this.status = status;
		setButton(BUTTON_POSITIVE, "确定", this);
		// The cast selects the OnClickListener overload of setButton for the null.
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
		View view = LayoutInflater.from(context).inflate(R.layout.date_picker_dialog, null);
		setView(view);
		mDatePicker_start = (DatePicker) view.findViewById(R.id.datePickerStart);
		// A null change listener means date changes are reported only on confirm.
		mDatePicker_start.init(year, monthOfYear, dayOfMonth, null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button is wired to this method, so which is not checked.
		if (mCallBack != null) {
			// 让正在输入的数值生效
			mDatePicker_start.clearFocus();
			mCallBack.onDateSetStatus(mDatePicker_start, mDatePicker_start.getYear(),
					mDatePicker_start.getMonth(), mDatePicker_start.getDayOfMonth(), status);
		}
	}
}
