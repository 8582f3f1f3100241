/*
 * Expandable list that draws a header view over its top edge, showing the group of the first
 * visible row. The listener supplies the header view once and refreshes its content on each
 * scroll. onMeasure measures the header, refreshHeader lays it out, and dispatchDraw paints it
 * after the rows.
 */
package com.cg.tianxia_MyView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/*
 * 组头固定在顶部的ExpandableListView：滚动时顶部显示第一个可见组的组头
 */
public class AddressHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnHeaderUpdateListener {
		/** 固定组头的View */
		View getPinnedHeader();

		/** 按第一个可见组刷新组头内容 */
		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private View mHeaderView;
	private OnHeaderUpdateListener mHeaderUpdateListener;

	public AddressHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view listens to its own scrolling; a later setOnScrollListener call would replace
		// this listener and stop the header updates.
		setOnScrollListener(this);
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		mHeaderUpdateListener = listener;
		// The header view is fetched once here; setting a new listener replaces it, and null
		// removes it.
		mHeaderView = listener == null ? null : listener.getPinnedHeader();
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && getChildCount() > 0) {
			canvas.save();
			// Translating by the header's top applies the upward push that refreshHeader set.
			canvas.translate(0, mHeaderView.getTop());
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		refreshHeader();
	}

	private void refreshHeader() {
		if (mHeaderView == null || getExpandableListAdapter() == null) {
			return;
		}
		int first = getFirstVisiblePosition();
		// Maps the first visible flat position to its group; a negative group means no group is
		// there, and the header is left as it was.
		int group = getPackedPositionGroup(getExpandableListPosition(first));
		if (group < 0) {
			return;
		}
		mHeaderUpdateListener.updatePinnedHeader(mHeaderView, group);
		// 下一组的组头顶上来时，把固定组头往上推
		int h = mHeaderView.getMeasuredHeight();
		// Finds the next group's header row among the visible children by subtracting the first
		// visible position; getChildAt returns null when that row is off screen.
		View next = getChildAt(getFlatListPosition(getPackedPositionForGroup(group + 1)) - first);
		// Example: with a header height of 40 and the next group's top at 25, delta is 15, so the
		// header is laid out from -15 to 25 and its bottom meets the next group.
		int delta = next != null && next.getTop() < h ? h - next.getTop() : 0;
		mHeaderView.layout(0, -delta, mHeaderView.getMeasuredWidth(), h - delta);
		invalidate();
	}
}
