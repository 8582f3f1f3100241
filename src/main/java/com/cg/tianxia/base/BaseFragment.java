/*
 * Same registration as BaseActivity, but built on FragmentActivity so that support-library
 * fragments can be hosted. It joins the application's activity list in onCreate and leaves it in
 * onDestroy.
 */
package com.cg.tianxia.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cg.tianxia_Application.tianxia_cg_all_Application;

/**
 * 带 Fragment 的页面的基类(名字虽叫 Fragment, 其实是 Activity), 与 BaseActivity 一样登记到页面列表
 */
public class BaseFragment extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes after super.onCreate, so the activity is already set up when it joins
		// the list.
		tianxia_cg_all_Application.getApplication().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		tianxia_cg_all_Application.activities.remove(this);
		super.onDestroy();
	}
}
