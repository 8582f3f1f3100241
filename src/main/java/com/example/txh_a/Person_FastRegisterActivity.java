/*
 * Runs two account flows on one screen, picked by the "url" extra: new-account registration
 * ("fastregister") and password reset ("resertpassword"). Submitting only works after a code
 * request in this same activity instance has succeeded. That success sets sate to 1 and starts the
 * countdown on the code button; the submit button then runs its checks and calls getfastregister
 * or resertpassword. All three requests post a form built from the application's shared Person,
 * and each hides the shared progress dialog in both its error and response callbacks. Registration
 * also sends the room size picked from four checkboxes that behave as a single choice.
 */
package com.example.txh_a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_MyView.CountDownButtonHelper;
import com.cg.tianxia_Utils.Toast.CustomToast;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.Utils;
import com.cg.tianxia_Utils.callPrpgressDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

public class Person_FastRegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_phone, et_code, et_password;
	private TextView tv_registration;
	private LinearLayout rl_tishi, ll_setshoptype;
	private Context context;
	private TextView tx_right, but_code, id_bt_personcenter;
	private Button but_ok;
	private CheckBox checkbox_agreement;
	private ImageView iv_eye;
	private EditText et_invitecode;
	/**
	 * 快速注册类型 1 找回密码类型为 11
	 */
	private String type = "", url = null;
	/**
	 * Starts true. The first tap on iv_eye switches the field to a hidden password and sets this
	 * to false; each later tap swaps the input type back and flips it again.
	 */
	private boolean status = true;
	private callPrpgressDialog progeressDialog;

	/**
	 * The four arrays share one index: index y holds the checkbox for check_id[y] and the row for
	 * ll_fourid[y], and choosing index y sets room_size to y + 1.
	 */
	private CheckBox[] ischeckbox = new CheckBox[4];
	private int[] check_id = { R.id.checkbox_1, R.id.checkbox_2,
			R.id.checkbox_3, R.id.checkbox_4 };
	private LinearLayout imbut_back;
	private LinearLayout[] is_ll_check = new LinearLayout[4];
	private int[] ll_fourid = { R.id.ll_checkbox_1, R.id.ll_checkbox_2,
			R.id.ll_checkbox_3, R.id.ll_checkbox_4 };
	/**
	 * 免押工装间
	 */
	private int room_size = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Application context used for the toasts. The register callback shows its toast through
		// it just before calling finish().
		context = getApplicationContext();
		setContentView(R.layout.person_fast_register);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
		progeressDialog = new callPrpgressDialog(Person_FastRegisterActivity.this);
		// 取到上个页面传来的data
		url = getIntent().getStringExtra("url");
		// "fastregister" sets type "1" and shows the room-size and notice sections.
		// "resertpassword" sets type "11", hides those sections and the invite field, and relabels
		// the submit button. Any other value leaves type as "".
		if (url.equals("fastregister")) {
			type = "1";
			id_bt_personcenter.setText(R.string.fastrigister);
			rl_tishi.setVisibility(View.VISIBLE);
			ll_setshoptype.setVisibility(View.VISIBLE);
			// Only registration mode binds the room-size checkboxes, so in reset mode ischeckbox
			// keeps null entries. room_size is not sent in that mode.
			setcheckbox();
		} else if (url.equals("resertpassword")) {
			type = "11";
			id_bt_personcenter.setText(R.string.forgetpassword);
			et_invitecode.setVisibility(View.GONE);
			rl_tishi.setVisibility(View.GONE);
			ll_setshoptype.setVisibility(View.GONE);
			but_ok.setText(R.string.reset);
		}
	}

	/**
	 * 初始化 房间类型选择
	 */
	public void setcheckbox() {
		for (int i = 0; i < ischeckbox.length; i++) {
			ischeckbox[i] = (CheckBox) findViewById(check_id[i]);
			ischeckbox[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int y = 0; y < ischeckbox.length; y++) {
						// Compares the clicked view's id with each index's id, so one pass both
						// checks the match and clears every other box.
						if (v.getId() == check_id[y]) {
							ischeckbox[y].setChecked(true);
							room_size = y + 1;
						} else {
							ischeckbox[y].setChecked(false);
						}
					}
				}
			});
			is_ll_check[i] = (LinearLayout) findViewById(ll_fourid[i]);
			is_ll_check[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int y = 0; y < ischeckbox.length; y++) {
						if (v.getId() == ll_fourid[y]) {
							ischeckbox[y].setChecked(true);
							room_size = y + 1;
						} else {
							ischeckbox[y].setChecked(false);
						}
					}
				}
			});
		}
		// Index 2 is preselected to match room_size's starting value of 3. setChecked does not
		// fire the click listeners, so room_size is left untouched here.
		ischeckbox[2].setChecked(true);
	}

	public void initView() {
		tv_registration = (TextView) findViewById(R.id.tv_registration);
		rl_tishi = (LinearLayout) findViewById(R.id.rl_tishi);
		tx_right = (TextView) findViewById(R.id.tx_right);
		id_bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);
		imbut_back = (LinearLayout) findViewById(R.id.imbut_back);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_invitecode = (EditText) findViewById(R.id.et_invitecode);
		but_code = (Button) findViewById(R.id.but_code);
		but_ok = (Button) findViewById(R.id.but_ok);
		but_code.setOnClickListener(this);
		imbut_back.setOnClickListener(this);
		but_ok.setOnClickListener(this);
		tx_right.setVisibility(View.GONE);
		ll_setshoptype = (LinearLayout) findViewById(R.id.ll_setshoptype);
		checkbox_agreement = (CheckBox) findViewById(R.id.checkbox_agreement);
		iv_eye = (ImageView) findViewById(R.id.iv_eye);
		iv_eye.setOnClickListener(this);
		tv_registration.setOnClickListener(this);
		checkbox_agreement.setChecked(true);
		// The countdown is built on but_code with the label "重新发送" and the values 120 and 1. It
		// only starts from getcode's success callback, and its finish listener puts the
		// acquire-code text back.
		helper = new CountDownButtonHelper(but_code, getResources().getColor(R.color.white),
				getResources().getColor(R.color.white), "重新发送", 120, 1);
		helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
			
			@Override
			public void finish() {
				but_code.setText(R.string.acquirecode);
			}
		});
		
	}

	/**
	 * 验证码是否发送成功 1：已发送
	 */
	private int sate = 0;
	/**
	 * Assigned in initView. sate above stays 0 until a code request succeeds, and nothing here
	 * sets it back to 0.
	 */
	CountDownButtonHelper helper;
	@Override
	public void onClick(View v) {
		// All four fields are read on every click, including back and the eye toggle, even though
		// only the code and submit branches use them.
		final String phone = et_phone.getText().toString();
		final String code = et_code.getText().toString();
		final String password = et_password.getText().toString();
		final String invitecode = et_invitecode.getText().toString();
		switch (v.getId()) {
		case R.id.imbut_back:
			Person_FastRegisterActivity.this.finish();
			break;
		case R.id.but_code:
			// Checks the phone number before checking the network, so an invalid number never
			// triggers a request.
			if (!Utils.isMobileNO(phone)) {
				ToastUtils.showToast(context, R.string.correctphone, Toast.LENGTH_SHORT);
			} else {
				if (Utils.isNetWorkConnected(context)) {

					getcode(phone, type);
				} else {
					ToastUtils.showToast(context, R.string.noNetWork, Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.iv_eye:
			if (status == true) {
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				status = false;
			} else {
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				status = true;
			}
			break;
		case R.id.tv_registration:
			startActivity(new Intent(Person_FastRegisterActivity.this, RegistrationAgreementActvity.class));
			break;
		case R.id.but_ok:
			// The checks run in order: code sent, valid phone, code of exactly 6 characters,
			// non-empty password, network, then the mode-specific call. The first check that fails
			// shows its toast and stops.
			if (sate == 0) {
				ToastUtils.showToast(Person_FastRegisterActivity.this, R.string.putsendcode, Toast.LENGTH_SHORT);
			} else {
				if (!Utils.isMobileNO(phone)) {
					ToastUtils.showToast(Person_FastRegisterActivity.this, R.string.correctphone, Toast.LENGTH_SHORT);
				} else if (code.length() != 6) {
					ToastUtils.showToast(Person_FastRegisterActivity.this, R.string.putsixcode, Toast.LENGTH_SHORT);
				} else if (!(password == null || password.length() == 0)) {
					if (Utils.isNetWorkConnected(Person_FastRegisterActivity.this)) {
						if (url.equals("fastregister")) {
							// Only the registration path requires the agreement checkbox; password
							// reset skips it.
							if (checkbox_agreement.isChecked()) {
								getfastregister(phone, code, password, invitecode);
							} else {
								ToastUtils.showToast(Person_FastRegisterActivity.this, R.string.lookRegistrationAgreement,
										Toast.LENGTH_SHORT);
							}
						} else if (url.equals("resertpassword")) {
							resertpassword(phone, code, password);
						}
					} else {
						ToastUtils.showToast(Person_FastRegisterActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
					}
				} else {
					ToastUtils.showToast(Person_FastRegisterActivity.this, R.string.putpassword, Toast.LENGTH_SHORT);
				}
			}
			break;
		}
	}

	/**
	 * 注册
	 */
	public void getfastregister(String phone, String code, String password,
			String inviter) {
		// Sends sign, uid and four region ids from the shared Person, plus the form values.
		// inviter may be an empty string. The request is tagged with this activity.
		progeressDialog.StartProgress();
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = tianxia_cg_all_Application.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("province_id", person.getProvince_id());
		map.put("city_id", person.getCity_id());
		map.put("zone_id", person.getZone_id());
		map.put("county_id", person.getCounty_id());
		map.put("phone", phone);
		map.put("password", password);
		map.put("inviter", inviter);
		map.put("code", code);
		// The chosen room size from 1 to 4 is sent as text, for example "3" by default.
		map.put("room_size", room_size + "");
		new OkHttpRequest.Builder()
				.url(URL.url_register)
				.params(map).tag(Person_FastRegisterActivity.this)
				.post(new ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						arg1.printStackTrace();
						ToastUtils.showToast(context, R.string.noNetWork, Toast.LENGTH_SHORT);
						progeressDialog.DismissProgress();
					}

					@Override
					public void onResponse(String jsonString) {
						// Utils.isConnect decides success. On success it toasts with duration 1000
						// and closes the screen; otherwise it toasts the server message from
						// Utils.errorMsg. The dialog is hidden in both cases.
						if (Utils.isConnect(jsonString)) {
							ToastUtils.showToast(context, R.string.registersuccess, 1000);
							Person_FastRegisterActivity.this.finish();
						} else {
							ToastUtils.showToast(context, Utils.errorMsg(jsonString), Toast.LENGTH_SHORT);
						}
						progeressDialog.DismissProgress();
					}
				});
	}

	/**
	 * 重置密码
	 */
	public void resertpassword(final String phone, String code, String password) {
		// Builds the same identity and region fields as registration, without inviter and
		// room_size, and posts them to url_reset. Results are shown through the CustomToast
		// variants.
		progeressDialog.StartProgress();
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = tianxia_cg_all_Application.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("province_id", person.getProvince_id());
		map.put("city_id", person.getCity_id());
		map.put("zone_id", person.getZone_id());
		map.put("county_id", person.getCounty_id());
		map.put("phone", phone);
		map.put("password", password);
		map.put("code", code);

		new OkHttpRequest.Builder()
				.url(URL.url_reset)
				.params(map).tag(Person_FastRegisterActivity.this)
				.post(new ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						arg1.printStackTrace();
						ToastUtils.showToast(context, R.string.noNetWork, Toast.LENGTH_SHORT);
						progeressDialog.DismissProgress();
					}

					@Override
					public void onResponse(String jsonString) {
						if (Utils.isConnect(jsonString)) {
							CustomToast.makeText_3(context,R.string.resetsuccess, Toast.LENGTH_SHORT).show();
							Person_FastRegisterActivity.this.finish();
						} else {
							CustomToast.makeText_2(context, Utils.errorMsg(jsonString), Toast.LENGTH_SHORT).show();
						}
						progeressDialog.DismissProgress();
					}
				});
	}

	/**
	 * @param phone
	 * @param type
	 *            获取验证码
	 */
	public void getcode(String phone, String type) {
		// Sends only sign, uid, phone and the mode's type value. Unlike the two submit requests,
		// it sets no tag.
		progeressDialog.StartProgress();
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = tianxia_cg_all_Application.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("phone", phone);
		map.put("type", type);
		new OkHttpRequest.Builder()
				.url(URL.url_code)
				.params(map).post(new ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						arg1.printStackTrace();
						ToastUtils.showToast(context, R.string.noNetWork, Toast.LENGTH_SHORT);
						progeressDialog.DismissProgress();
					}

					@Override
					public void onResponse(String jsonString) {
						// This callback hides the dialog before checking the result; the other two
						// hide it afterwards.
						progeressDialog.DismissProgress();
						if (Utils.isConnect(jsonString)) {
							// Success starts the resend countdown and sets sate to 1, which
							// unlocks but_ok. On failure sate keeps its current value.
							helper.start();
							sate = 1;
							CustomToast.makeText_3(context, R.string.sendcodesuccess, Toast.LENGTH_SHORT).show();
						} else {
							CustomToast.makeText_2(context, Utils.errorMsg(jsonString), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

}
