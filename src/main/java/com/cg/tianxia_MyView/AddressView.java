/*
 * List view type that takes all its behaviour from tianxia_cg_MyListView and adds only the two
 * constructors.
 */
package com.cg.tianxia_MyView;

import android.content.Context;
import android.util.AttributeSet;

/*
 * 展开全部高度的列表（同tianxia_cg_MyListView）
 */
public class AddressView extends tianxia_cg_MyListView {

	public AddressView(Context context) {
		super(context);
	}

	public AddressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
