/*
 * Implements Pullable from the list's own scroll position, so PullToRefreshLayout allows a pull
 * only at the ends of the list.
 */
package com.zenrerex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可放进PullToRefreshLayout的ExpandableListView：滚到顶部可下拉，滚到底部可上拉。
 */
public class PullableExpandableListView extends ExpandableListView implements Pullable {

	public PullableExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// 没有内容，或第一项完全露出
		return getChildCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		// 没有内容，或最后一项完全露出
		return getChildCount() == 0 || getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight();
	}
}
