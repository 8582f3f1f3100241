/*
 * Adds nothing to its parent class; only the name differs.
 */
package com.cg.tianxia_Utils;

import android.content.Context;

/**
 * 搜索页用的列表高度计算，同ListView_Params_indent。
 */
public class ListView_Params_seek extends ListView_Params_indent {

	public ListView_Params_seek(Context context) {
		super(context);
	}
}
