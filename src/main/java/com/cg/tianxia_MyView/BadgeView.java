/*
 * Badge helpers on top of BadgeView2: set its text, show it, or hide it.
 */
package com.cg.tianxia_MyView;

import android.content.Context;
import android.view.View;

/*
 * 带数量的角标
 */
public class BadgeView extends BadgeView2 {

	public BadgeView(Context context, View target) {
		super(context, target);
	}

	public void setTextNum(String num) {
		setText(num);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void setHide() {
		// GONE rather than INVISIBLE, so the hidden badge takes no space in the layout.
		setVisibility(View.GONE);
	}
}
