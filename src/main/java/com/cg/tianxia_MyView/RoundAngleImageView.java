/*
 * Clips an ImageView's drawing to a rounded rectangle with radii roundWidth by roundHeight, or to
 * a centred circle when circle is set. Both radii default to 5 dp unless the roundWidth and
 * roundHeight attributes set them. The path is rebuilt on every draw from the current size, then
 * used as a clip around the normal ImageView drawing.
 */
package com.cg.tianxia_MyView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.txh_a.R;

/*
 * 圆角图片：按roundWidth/roundHeight裁出圆角
 */
public class RoundAngleImageView extends ImageView {

	/**
	 * Protected so a subclass constructor can overwrite these values after this constructor has
	 * read the attributes.
	 */
	protected float roundWidth, roundHeight;
	protected boolean circle;// 裁成圆形
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, 5 * d);
		roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, 5 * d);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		path.reset();
		if (circle) {
			// The radius is half the shorter side, so a 200x100 view gets a 50 px circle centred
			// at (100,50) and the wider ends are cut off.
			path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		} else {
			rect.set(0, 0, w, h);
			path.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		}
		// save and restore keep the clip from affecting later drawing on the same canvas.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
