/*
 * Shows a full-screen transparent popup with a title button, a content button and a cancel button,
 * all sending clicks to one caller listener. Releasing a touch above the pop_layout panel
 * dismisses it.
 */
package com.cg.tianxia_MyView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.example.txh_a.R;

public class PopupWindowDeleteExit extends PopupWindow {

	private View mMenuView;
	private Button takeTitleBtn;
	private Button pickContextBtn;
	private Button cancelBtn;

	/**
	 * Title and con become the texts of the first two buttons; since one listener gets all three
	 * clicks, the caller must tell them apart by view id.
	 */
	@SuppressLint("InflateParams")
	public PopupWindowDeleteExit(Context context,
			View.OnClickListener itemsOnClick, String Title, String con) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_dialog_deleteexit, null);
		takeTitleBtn = (Button) mMenuView.findViewById(R.id.takeTitle);
		pickContextBtn = (Button) mMenuView.findViewById(R.id.pickContextBtn);
		cancelBtn = (Button) mMenuView.findViewById(R.id.cancelBtn);
		// 取消按钮
		cancelBtn.setOnClickListener(itemsOnClick);
		takeTitleBtn.setOnClickListener(itemsOnClick);
		pickContextBtn.setOnClickListener(itemsOnClick);
		// 赋值按钮文字名称
		takeTitleBtn.setText(Title);
		pickContextBtn.setText(con);
		// 设置布局
		this.setContentView(mMenuView);
		// 设置宽高
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// The window fills the screen, so taps outside the panel land on mMenuView and reach its
		// touch listener below.
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawavle与颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体显示与隐藏动画
		this.setAnimationStyle(R.style.popwindow_show_style);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// pop_layout's top edge is the dismiss boundary; with a top of 800 px, releasing
				// at y 300 dismisses while releasing at 900 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the backdrop, down and move events
				// included.
				return true;
			}
		});

	}

}
