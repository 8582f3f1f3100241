/*
 * Draws a clickable toggle as a rounded track with a white knob. performClick flips the state,
 * redraws and reports the new state to the listener, while setChecked changes it without telling
 * the listener.
 */
package com.cg.tianxia_Utils.Toast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关：点一下切换开/关，绿色底为开、灰色底为关，白色圆钮在右为开、在左为关；初始为关，setChecked可设初始状态。
 */
public class SlipButton extends View {

	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}

	private boolean checked;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	@Override
	public boolean performClick() {
		checked = !checked;
		invalidate();
		if (listener != null) {
			listener.OnChanged(checked);
		}
		// Any OnClickListener runs after the state has already flipped.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 默认50dp x 30dp
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the default unless the parent gives an exact size or a smaller limit.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// r is half the height, so the track's ends are semicircles and the knob fills one end
		// with a radius 3 px smaller; with h = 60 and w = 100, the knob's centre x is 30 when off
		// and 70 when on.
		float w = getWidth(), h = getHeight(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(checked ? Color.rgb(0x4c, 0xaf, 0x50) : Color.rgb(0xbd, 0xbd, 0xbd));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
	}
}
