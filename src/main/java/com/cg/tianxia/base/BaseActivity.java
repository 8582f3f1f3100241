/*
 * Base activity that adds itself to the application's shared activity list when created and
 * removes itself when destroyed, so the list holds each live page built on it.
 */
package com.cg.tianxia.base;

import android.app.Activity;
import android.os.Bundle;

import com.cg.tianxia_Application.tianxia_cg_all_Application;

/**
 * 普通页面的基类: 把自己登记到应用的页面列表, exit() 时一起关闭
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tianxia_cg_all_Application.getApplication().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removing itself before super.onDestroy keeps the shared list from holding a destroyed
		// activity.
		tianxia_cg_all_Application.activities.remove(this);
		super.onDestroy();
	}
}
