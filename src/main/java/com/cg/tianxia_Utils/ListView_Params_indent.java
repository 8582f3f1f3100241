/*
 * Measures every adapter row at the list's width and sets the list's layout height to the sum of
 * the rows plus dividers.
 */
package com.cg.tianxia_Utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 把ListView的高度设为所有行高加分隔线之和，放在ScrollView里时整个列表都能显示。
 */
public class ListView_Params_indent {

	private Context context;

	public ListView_Params_indent(Context context) {
		this.context = context;
	}

	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// Without an adapter the height is left unchanged.
		if (adapter == null) {
			return;
		}
		// 还没布局时按屏幕宽度量行高
		int width = listView.getWidth() > 0 ? listView.getWidth()
				: context.getResources().getDisplayMetrics().widthPixels;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView inflates a fresh view for each row; each is measured with an
			// unspecified height to get its natural size.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		// The list must already have layout params, as it does once added to a parent;
		// setLayoutParams requests a re-layout.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n-1 dividers: three 50 px rows with a 2 px divider give 154, and zero rows
		// give 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
