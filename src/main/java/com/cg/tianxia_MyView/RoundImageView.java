/*
 * Reuses the parent's clipping but reads its own attributes after the parent constructor.
 * borderRadius sets both radii (default 10 dp), and type chooses a circle (0, the default) or a
 * rounded rectangle.
 */
package com.cg.tianxia_MyView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.example.txh_a.R;

/*
 * 圆形(type=circle，默认)或圆角(type=round，半径borderRadius)图片
 */
public class RoundImageView extends RoundAngleImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		roundWidth = roundHeight = a.getDimension(R.styleable.RoundImageView_borderRadius,
				10 * getResources().getDisplayMetrics().density);
		// Any type value other than TYPE_CIRCLE, not only TYPE_ROUND, gives a rounded rectangle.
		circle = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE) == TYPE_CIRCLE;
		a.recycle();
	}
}
