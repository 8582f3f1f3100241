/*
 * Adds pull-down-to-refresh and pull-up-to-load to one content child by handling touches in
 * dispatchTouchEvent. The finger's movement, halved, accumulates in pullDownY or pullUpY, and
 * onLayout shifts the header, content and footer by their sum. One state machine, INIT to RELEASE
 * to WORKING to DONE, serves both ends and picks the labels through show. Releasing in RELEASE
 * parks the view at the header or footer height and calls the listener. refreshFinish or
 * loadmoreFinish then shows the result and collapses after one second. The content child must
 * implement Pullable, or the cast in dispatchTouchEvent fails.
 */
package com.zenrerex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.txh_a.R;

/**
 * 下拉刷新、上拉加载布局。子视图依次为：头部(head_view)、实现Pullable的内容视图、底部(loadmore_view)。
 * 下拉超过头部高度松手刷新，上拉超过底部高度松手加载；结束后调用refreshFinish / loadmoreFinish。
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	// 状态：初始、松手可刷新/加载、正在刷新/加载、显示结果
	private static final int INIT = 0, RELEASE = 1, WORKING = 2, DONE = 3;
	/**
	 * Indexed by state INIT, RELEASE, WORKING. DONE has no entry, which is why show sets text only
	 * when s < DONE.
	 */
	private static final int[] HEAD_TEXT = { R.string.pull_to_refresh, R.string.release_to_refresh, R.string.refreshing };
	private static final int[] LOAD_TEXT = { R.string.pullup_to_load, R.string.release_to_load, R.string.loading };

	private OnRefreshListener listener;
	private View headView, loadmoreView, content;
	/**
	 * One state serves both ends. This works because at most one of pullDownY and pullUpY is
	 * non-zero at a time: each branch in dispatchTouchEvent starts only while the other offset is
	 * 0.
	 */
	private int state = INIT;
	private float pullDownY, pullUpY, lastY; // 头部露出的距离；底部露出的距离（负数）
	private boolean pulling; // 正在拖动本布局，触摸不再交给内容视图
	/**
	 * True by default. isPullUp(false) turns off only the footer; pulling down still works.
	 */
	private boolean canPullUp = true;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		listener = l;
	}

	/** 是否允许上拉加载 */
	public void isPullUp(boolean pullUp) {
		canPullUp = pullUp;
	}

	/** result为0表示刷新成功 */
	public void refreshFinish(int result) {
		finish(true, result == 0 ? R.drawable.refresh_succeed : R.drawable.refresh_failed,
				result == 0 ? R.string.refresh_succeed : R.string.refresh_fail);
	}

	/** result为0表示加载成功 */
	public void loadmoreFinish(int result) {
		finish(false, result == 0 ? R.drawable.load_succeed : R.drawable.load_failed,
				result == 0 ? R.string.load_succeed : R.string.load_fail);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		headView = findViewById(R.id.head_view);
		loadmoreView = findViewById(R.id.loadmore_view);
		// The content is taken by position, so in the layout XML it must be the second child,
		// between the header and the footer.
		content = getChildAt(1);
		show(true, INIT);
		show(false, INIT);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// y is the signed shift: positive opens the header, negative opens the footer. Example:
		// with an 80px header and pullDownY 60, the header spans -20..60 and the content starts at
		// 60.
		int y = (int) (pullDownY + pullUpY);
		int h = content.getMeasuredHeight();
		headView.layout(0, y - headView.getMeasuredHeight(), headView.getMeasuredWidth(), y);
		content.layout(0, y, content.getMeasuredWidth(), y + h);
		loadmoreView.layout(0, y + h, loadmoreView.getMeasuredWidth(), y + h + loadmoreView.getMeasuredHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Pullable pullable = (Pullable) content;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a 40px finger move adds 20px of pull.
			float dy = (ev.getY() - lastY) / 2; // 阻尼：移动手指距离的一半
			lastY = ev.getY();
			// A new pull can start only in INIT or RELEASE. An end that is already open can still
			// be dragged while WORKING, because the pullDownY > 0 and pullUpY < 0 tests come
			// first.
			boolean idle = state == INIT || state == RELEASE;
			if (pullDownY > 0 || pullUpY == 0 && dy > 0 && idle && pullable.canPullDown()) {
				// Clamped at 0, so dragging back past the start stops at closed and does not
				// become a footer pull in the same step.
				pullDownY = Math.max(0, pullDownY + dy);
			} else if (pullUpY < 0 || pullDownY == 0 && dy < 0 && idle && canPullUp && pullable.canPullUp()) {
				pullUpY = Math.min(0, pullUpY + dy);
			} else {
				// No pull applies, so the event goes on to the content unchanged.
				break;
			}
			if (!pulling) { // 开始拖动：取消内容视图的触摸
				pulling = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// The cancel copy makes the content drop its press or scroll in progress, so it
				// does not react when the finger lifts.
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (idle) {
				boolean head = pullUpY == 0;
				float dist = head ? pullDownY : -pullUpY;
				// Reaching the full header or footer height arms the release. With an 80px header,
				// a pull of 85 gives RELEASE and a pull of 79 gives INIT.
				int s = dist >= (head ? headView : loadmoreView).getMeasuredHeight() ? RELEASE : INIT;
				// show runs only when the state changes, so the arrow animation is not restarted
				// on every move.
				if (s != state) {
					show(head, s);
				}
			}
			requestLayout();
			// Consumed, so the content does not scroll while the layout itself moves.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE) {
				boolean head = pullDownY > 0;
				show(head, WORKING);
				if (head) {
					// Snapping to exactly the header height keeps the spinner row visible while
					// the listener works.
					pullDownY = headView.getMeasuredHeight();
				} else {
					pullUpY = -loadmoreView.getMeasuredHeight();
				}
				// Without a listener the layout stays in WORKING until refreshFinish or
				// loadmoreFinish is called.
				if (listener != null) {
					if (head) {
						listener.onRefresh(this);
					} else {
						listener.onLoadMore(this);
					}
				}
			} else if (state == INIT) {
				pullDownY = 0;
				pullUpY = 0;
			} else { // 刷新/加载中被拖动：回到停靠位置
				pullDownY = pullDownY > 0 ? headView.getMeasuredHeight() : 0;
				pullUpY = pullUpY < 0 ? -loadmoreView.getMeasuredHeight() : 0;
			}
			requestLayout();
			// A drag has ended. The UP is consumed so the content, already cancelled, does not
			// treat it as a click.
			if (pulling) {
				pulling = false;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 显示结果1秒后收回 */
	private void finish(final boolean head, int image, int text) {
		// DONE is neither INIT nor RELEASE, so no new pull can start before the delayed reset.
		show(head, DONE);
		((ImageView) findViewById(head ? R.id.state_iv : R.id.loadstate_iv)).setImageResource(image);
		((TextView) findViewById(head ? R.id.state_tv : R.id.loadstate_tv)).setText(text);
		// After 1000 ms both offsets return to 0 and the end that was used goes back to INIT.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				pullDownY = 0;
				pullUpY = 0;
				show(head, INIT);
				requestLayout();
			}
		}, 1000);
	}

	/** 按状态切换头部或底部的箭头、转圈、结果图标和文字 */
	private void show(boolean head, int s) {
		state = s;
		View arrow = findViewById(head ? R.id.pull_icon : R.id.pullup_icon);
		View spin = findViewById(head ? R.id.refreshing_icon : R.id.loading_icon);
		arrow.clearAnimation();
		spin.clearAnimation();
		if (s == RELEASE) {
			arrow.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.reverse_anim));
		} else if (s == WORKING) {
			spin.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
		}
		// The arrow is visible in INIT and RELEASE; this relies on the constants being ordered 0
		// to 3.
		arrow.setVisibility(s <= RELEASE ? VISIBLE : INVISIBLE);
		spin.setVisibility(s == WORKING ? VISIBLE : INVISIBLE);
		findViewById(head ? R.id.state_iv : R.id.loadstate_iv).setVisibility(s == DONE ? VISIBLE : INVISIBLE);
		if (s < DONE) {
			((TextView) findViewById(head ? R.id.state_tv : R.id.loadstate_tv)).setText((head ? HEAD_TEXT : LOAD_TEXT)[s]);
		}
	}
}
