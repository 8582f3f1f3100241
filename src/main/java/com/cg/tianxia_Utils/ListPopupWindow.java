/*
 * Wraps a layout inflated from a resource id in a focusable popup, sized to its content, with a
 * transparent background.
 */
package com.cg.tianxia_Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 以给定布局为内容的弹出框（不是android.widget.ListPopupWindow）；调用者用getView()取出布局里的控件，
 * 自己定位显示。
 */
public class ListPopupWindow extends PopupWindow {

	private View mView;

	public ListPopupWindow(Context context, int layoutRes) {
		super(context);
		mView = LayoutInflater.from(context).inflate(layoutRes, null);
		setContentView(mView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 可获得焦点，点外面或按返回键关闭
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Returns the same inflated root every time, so changes made through it appear in this popup.
	 */
	public View getView() {
		return mView;
	}
}
