/*
 * Splash screen that picks a target screen and opens it after two seconds, then finishes itself.
 * If the "guiindex" flag is false (the default), it opens the guide page. Otherwise it opens the
 * location page when no "countyname" is saved, or the main page when one is.
 */
package com.example.txh_a;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.cg.tianxia.base.BaseFragment;
import com.cg.tianxia_Utils.Toast.SharedPreferencesUtils;

/**
 * 启动图
 * 
 */
public class tianxia_cg_StartActivity extends BaseFragment {
	private boolean flag = false;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.start_bg);

		Object guidemainfirst = SharedPreferencesUtils.getParam(this,
				"guiindex", false);
		// getParam returns an Object, and the false default makes the cast safe to unbox when the
		// key is unset.
		flag = (Boolean) guidemainfirst;
		if (flag) {
			// 全局
			SharedPreferences person = getSharedPreferences("person",
					MODE_PRIVATE);
			String countyname2 = person.getString("countyname", "");

			// 没有地址则去定位页面，否则直接去首页
			if ("".equals(countyname2)) {
				intent = new Intent(tianxia_cg_StartActivity.this,
						tianxia_cg_LocationActivity.class);
				intent.putExtra("from", "main");
			} else {
				intent = new Intent(tianxia_cg_StartActivity.this,
						tianxia_cg_MainActivity.class);
			}
			startMain(intent);
		} else {
			intent = new Intent(tianxia_cg_StartActivity.this,
					GuidepageActivity.class);
			startMain(intent);
		}
	}

	public void startMain(final Intent intent) {
		// The delayed task is posted on the thread that created the Handler and runs even if the
		// user leaves the splash screen early.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(intent);// 打开目标页面
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);// 加入淡入淡出动画
				finish();
			}
		}, 2000); // 两秒后执行Runnable中的run方法
	}

}
