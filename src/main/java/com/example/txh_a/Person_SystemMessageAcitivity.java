/*
 * Shows the newest system message and its unread count, fetched by a signed POST as soon as the
 * screen is created. The response fills the time and text fields and attaches a badge to the
 * logistics row when the count is positive. When tianxia_cg_all_Application.activity is null, the
 * on-screen back controls start the main screen before closing. In the same case the hardware back
 * key needs two presses within two seconds, and the second press ends the process.
 */
package com.example.txh_a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.BaseEntity;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.Push_Message;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_MyView.BadgeView2;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.callPrpgressDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

public class Person_SystemMessageAcitivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_logisticsnot_time, tv_logisticsnot_msg;
	private LinearLayout ll_logistics;
	private callPrpgressDialog progeressDialog;
	/**
	 * Time of the last back press that showed the exit toast; 0 until then, so the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_systemmessage);
		// Created before the request so that getsystemmessage can show it at once.
		progeressDialog = new callPrpgressDialog(this);
		initView();
		setListener();
		getsystemmessage();
	}

	/**
	 * 根据category获取最新一条消息
	 */
	public void getsystemmessage() {
		progeressDialog.StartProgress();
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = tianxia_cg_all_Application.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		// The request is tagged with this activity.
		new OkHttpRequest.Builder().url(URL.url_message_category)
				.params(map).tag(this)
				.post(new ResultCallback<BaseEntity<Push_Message>>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						progeressDialog.DismissProgress();
						ToastUtils.showToast(Person_SystemMessageAcitivity.this.getApplicationContext(), R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(BaseEntity<Push_Message> push_msg) {
						// The spinner is dismissed on both the success and the error path.
						progeressDialog.DismissProgress();
						if (push_msg.getStatus().equals("200")
								&& push_msg.getStatus() != null) {
							// Only the first category in the list is shown.
							Push_Message.Category category = push_msg
									.getData().getList().get(0);
							Push_Message.Category.SysMsg msg = category
									.getItem();
							String add_time = msg.getAdd_time();
							String content = msg.getContent();
							String mesage_num = category
									.getMesage_number();
							if (add_time != null) {
								tv_logisticsnot_time.setText(add_time);
							}
							if (content != null) {
								tv_logisticsnot_msg.setText(content);
							}
							// The badge is built on ll_logistics and shown only for a count above
							// zero; a count of "3" shows 3, while "0" shows nothing.
							if (mesage_num != null) {
								BadgeView2 badge1 = new BadgeView2(
										Person_SystemMessageAcitivity.this
												.getApplicationContext(),
										ll_logistics);
								if (Integer.parseInt(mesage_num) > 0) {
									badge1.setText(mesage_num);
									badge1.setBadgePosition(BadgeView2.POSITION_TOP_RIGHT);
									badge1.toggle();
								}
							}
						} else {
							ToastUtils
									.showToast(
											Person_SystemMessageAcitivity.this
													.getApplicationContext(),
											push_msg.getMsg(), Toast.LENGTH_SHORT);

						}

					}
				});
	}

	private void initView() {
		tv_logisticsnot_time = (TextView) findViewById(R.id.tv_logisticsnot_time);
		tv_logisticsnot_msg = (TextView) findViewById(R.id.tv_logisticsnot_msg);
		ll_logistics = (LinearLayout) findViewById(R.id.ll_logistics);
	}

	private void setListener() {
		findViewById(R.id.ll_systemmessage_back).setOnClickListener(this);
		findViewById(R.id.logisticsnotification).setOnClickListener(this);
		findViewById(R.id.imbut_click).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_systemmessage_back:
			// When tianxia_cg_all_Application.activity is null the main screen is started first,
			// so closing this one still leaves a screen behind.
			Activity act1 = tianxia_cg_all_Application.activity;
			if (act1 == null) {
				Intent intent = new Intent();
				intent.setClass(this, tianxia_cg_MainActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.imbut_click:
			Activity act = tianxia_cg_all_Application.activity;
			if (act == null) {
				Intent intent = new Intent();
				intent.setClass(this, tianxia_cg_MainActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.logisticsnotification://点击跳转到物流信息
			startActivity(new Intent(this, Person_Logisticslist_Activity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to exit() and returns false instead of going through the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		Activity act1 = tianxia_cg_all_Application.activity;
		if (act1 == null) {
			// A first press, or one more than 2000 ms after the last toast, shows the hint and
			// records the time; a press within 2000 ms, say at 1500 ms, finishes the screen and
			// ends the process.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(),
						R.string.back, Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
		} else {
			// Otherwise this screen simply closes.
			finish();
		}

	}
}
