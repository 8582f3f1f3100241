/*
 * Builds a small rounded red text label and, in the constructor, splices it into the view tree
 * over a target view. The target is removed from its parent, and a FrameLayout takes its slot and
 * layout params. The target and the badge are then added inside that frame. The badge starts
 * hidden; toggle flips it between visible and gone, and setBadgePosition moves it to a corner by
 * changing its FrameLayout gravity. The target must already have a parent, since the constructor
 * casts and uses target.getParent().
 */
package com.cg.tianxia_MyView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/*
 * 角标：盖在目标控件上的红色小圆角数字，默认隐藏
 */
public class BadgeView2 extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	/**
	 * Indexed by position minus one, so POSITION_TOP_LEFT (1) maps to index 0 and
	 * POSITION_BOTTOM_RIGHT (4) to index 3; any other position throws
	 * ArrayIndexOutOfBoundsException in setBadgePosition.
	 */
	private static final int[] GRAVITY = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT };

	public BadgeView2(Context context, View target) {
		super(context);
		// density converts dp to pixels. At density 2 the padding is 8 px, the minimum size 32 px
		// and the corner radius 16 px, which is half the minimum height, so a single digit shows
		// as a circle.
		float d = getResources().getDisplayMetrics().density;
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setPadding((int) (4 * d), 0, (int) (4 * d), 0);
		setMinWidth((int) (16 * d));
		setMinHeight((int) (16 * d));
		float r = 8 * d;
		ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(new float[] { r, r, r, r, r, r, r, r }, null, null));
		bg.getPaint().setColor(Color.RED);
		setBackgroundDrawable(bg);
		setVisibility(View.GONE);
		// 用FrameLayout在原位置包住目标控件，角标叠在其上
		ViewGroup parent = (ViewGroup) target.getParent();
		// The index and layout params are read before the target is removed, so the frame takes
		// the target's exact slot and size in the parent.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		parent.addView(frame, index, lp);
		frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITY[POSITION_TOP_RIGHT - 1]));
	}

	/** 角标位置：1左上 2右上 3左下 4右下 */
	public void setBadgePosition(int position) {
		// The cast only holds once the constructor has added the badge to the frame with
		// FrameLayout.LayoutParams; setLayoutParams then triggers a re-layout with the new
		// gravity.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = GRAVITY[position - 1];
		setLayoutParams(lp);
	}

	/** 显示/隐藏切换 */
	public void toggle() {
		// Anything that is not VISIBLE, including INVISIBLE, becomes VISIBLE.
		setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
