/*
 * Shows a full-screen popup with the layout_dialog_pic layout, and all three buttons share the
 * caller's click listener. That listener tells the buttons apart by view id and dismisses the
 * popup itself. A touch listener on the root view closes the popup when a finger lifts above the
 * pop_layout panel.
 */
package com.cg.tianxia_MyView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.txh_a.R;

/*
 * 选择头像：拍照 / 从相册选择 / 取消（同PopupWindowDeleteExit的底部弹框）
 */
public class SelectPicPopupWindow extends PopupWindow {

	private View mMenuView;

	@SuppressLint("InflateParams")
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_pic, null);
		mMenuView.findViewById(R.id.takePhotoBtn).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.pickPhotoBtn).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.cancelBtn).setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		// Full width and height with a transparent background let the root view cover the screen,
		// so touches above the panel reach the root's touch listener.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setAnimationStyle(R.style.popwindow_show_style);
		// 点在选择框外面则关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top in root coordinates; event.getY() uses the same coordinates
				// because the listener is on mMenuView. Returning true consumes every touch on the
				// root.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height) {
					dismiss();
				}
				return true;
			}
		});
	}
}
