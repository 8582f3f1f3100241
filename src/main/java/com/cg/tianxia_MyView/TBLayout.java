/*
 * Stacks its children vertically, each the full size of the layout, and scrolls the layout itself
 * between the first page (scrollY 0) and the second (scrollY equal to the height).
 * onInterceptTouchEvent takes over a vertical drag only when the OnPullListener reports that the
 * current page is at its edge. onTouchEvent then drags the scroll position; on release it either
 * flips mScreen and notifies the page listener, or springs back. The settle animation is driven by
 * the Scroller through computeScroll. Without a pull listener, no drag is intercepted.
 */
package com.cg.tianxia_MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/*
 * 上下两页布局：第一个子View(header)看到底后继续上拉进入第二个子View(footer)，
 * footer在顶部时下拉回到header
 */
public class TBLayout extends ViewGroup {

	public static final int SCREEN_HEADER = 11;
	public static final int SCREEN_FOOTER = 12;

	/**
	 * Lets the caller report whether the inner content can scroll no further; returning true
	 * allows the page switch.
	 */
	public interface OnPullListener {
		/** header已滚到底 */
		boolean headerFootReached(MotionEvent event);

		/** footer在顶部 */
		boolean footerHeadReached(MotionEvent event);
	}

	public interface OnPageChangedListener {
		void onPageChanged(int screen);
	}

	private final Scroller mScroller;
	private final int mTouchSlop;
	private OnPullListener mPullListener;
	private OnPageChangedListener mPageListener;
	/**
	 * The current page; it also sets the resting scroll offset used by onSizeChanged and
	 * onTouchEvent.
	 */
	private int mScreen = SCREEN_HEADER;
	private float mDownY;

	public TBLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPullListener(OnPullListener listener) {
		mPullListener = listener;
	}

	public void setOnContentChangeListener(OnPageChangedListener listener) {
		mPageListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 每页占满整个布局
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i sits at y = i*h, so with h = 800 the second child spans 800 to 1600;
			// scrolling is clamped to 0..h, so only the first two children can be reached.
			getChildAt(i).layout(0, i * h, w, (i + 1) * h);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the footer page in view when the height changes, because its offset equals the
		// height.
		scrollTo(0, mScreen == SCREEN_FOOTER ? h : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mPullListener != null && mScroller.isFinished()) {
			float dy = ev.getY() - mDownY;
			// The header needs an upward drag (negative dy) past the touch slop, and the footer a
			// downward one. Resetting mDownY makes the drag in onTouchEvent start from zero at the
			// point of interception.
			if ((mScreen == SCREEN_HEADER && dy < -mTouchSlop && mPullListener.headerFootReached(ev))
					|| (mScreen == SCREEN_FOOTER && dy > mTouchSlop && mPullListener.footerHeadReached(ev))) {
				mDownY = ev.getY();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int h = getHeight();
		int base = mScreen == SCREEN_FOOTER ? h : 0;
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The scroll follows the finger from the page's base offset, clamped to 0..h; on the
			// footer with h = 800 and dy = 100, scrollY becomes 700.
			scrollTo(0, Math.max(0, Math.min(h, (int) (base - dy))));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 拖过五分之一高度才翻页，否则弹回
			if (Math.abs(getScrollY() - base) > h / 5) {
				mScreen = mScreen == SCREEN_HEADER ? SCREEN_FOOTER : SCREEN_HEADER;
				if (mPageListener != null) {
					mPageListener.onPageChanged(mScreen);
				}
			}
			int target = mScreen == SCREEN_FOOTER ? h : 0;
			// Animates for 300 ms from the current offset to the page's base; invalidate starts
			// the computeScroll cycle.
			mScroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 300);
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's current point and requests another draw until the
		// animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
