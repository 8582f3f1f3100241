/*
 * Shows a ListView measured tall enough for every row, so it can sit inside a scrolling parent
 * that gives it no height limit.
 */
package com.cg.tianxia_MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/*
 * 展开全部高度的ListView，放在ScrollView等滚动容器里使用
 */
public class tianxia_cg_MyListView extends ListView {

	public tianxia_cg_MyListView(Context context) {
		super(context);
	}

	public tianxia_cg_MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * AT_MOST with Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec while still
	 * being effectively unlimited.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限，列出所有条目
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
