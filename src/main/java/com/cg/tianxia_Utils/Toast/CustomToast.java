/*
 * Wraps a Toast whose view is custom_toast with one text view. The factories build it from a
 * string, a string resource, or a string plus a gravity. One instance can be reused, because its
 * text and duration can change before each show.
 */
package com.cg.tianxia_Utils.Toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;

/**
 * 自定义样式的 Toast (R.layout.custom_toast); 文字可以反复更改, 供 ToastUtils 复用同一个
 */
public class CustomToast {

	private Toast toast;
	private TextView text;

	private CustomToast(Context context, CharSequence msg, int duration) {
		// ToastUtils 静态持有它, 用应用 Context 以免持有页面
		context = context.getApplicationContext();
		View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
		// Kept so setText can change the message of the same toast.
		text = (TextView) view.findViewById(R.id.textView1);
		text.setText(msg);
		toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
	}

	public static CustomToast makeText_2(Context context, String msg, int duration) {
		return new CustomToast(context, msg, duration);
	}

	public static CustomToast makeText_3(Context context, int resId, int duration) {
		// getText keeps any styling in the resource string.
		return new CustomToast(context, context.getText(resId), duration);
	}

	/** location 为 Gravity 值, 如 Gravity.CENTER */
	public static CustomToast makeTextLocation(Context context, String msg, int duration,
			int location) {
		CustomToast custom = new CustomToast(context, msg, duration);
		// Applies zero x and y offsets from the given gravity.
		custom.toast.setGravity(location, 0, 0);
		return custom;
	}

	public void setText(String msg) {
		text.setText(msg);
	}

	public void setText(int resId) {
		text.setText(resId);
	}

	public void setDuration(int duration) {
		toast.setDuration(duration);
	}

	public void show() {
		toast.show();
	}

	public void cancel() {
		toast.cancel();
	}
}
