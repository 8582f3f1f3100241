/*
 * Form for adding a delivery address or editing an existing one, chosen by the "url" extra
 * ("addaddress" or "alteraddress"). In edit mode the fields are filled from a serialized Address,
 * and its address_id is kept for the save request. The default-address switch writes "1" or "0"
 * into the static status field, which either request sends. The county label comes from the
 * application's shared Person and is reread when the region picker returns result code 11. Tapping
 * the confirm text checks the fields, shows the progress dialog and posts the form; a successful
 * response closes the screen.
 */
package com.example.txh_a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Address;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Utils.Toast.SlipButton;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.Utils;
import com.cg.tianxia_Utils.callPrpgressDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class Person_LocationActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_shopname, et_personname, et_phonenumer, et_detailaddress;
	private TextView tx_right;
	private Context context;
	private SlipButton img_setaddress;
	/**
	 * Static, so it is shared by every instance. onCreate sets it for each mode ("0" when adding,
	 * the Address's value when editing), and the switch listener updates it.
	 */
	public static String status = "1";
	private TextView et_select_address;
	private LinearLayout imbut_back;
	private TextView tv_selectaddress;
	/**
	 * Static as well; onCreate sets it from the extras, and onClick reads it to choose between
	 * adding and saving.
	 */
	public static String url = null;
	private String address_id;
	private Address address;
	private callPrpgressDialog progeressDialog;
	private Person person;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.person_addaddress);
		progeressDialog = new callPrpgressDialog(this);
		person = tianxia_cg_all_Application.getSigOrUid();
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		context = getApplicationContext();
		// Views must be bound before the extras are read, because the edit branch writes straight
		// into them.
		initView();
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url");
		if (url.equals("alteraddress")) {
			address = (Address) bundle.getSerializable("Address");
			et_phonenumer.setText(address.getPhone());
			et_shopname.setText(address.getShop_name());
			et_personname.setText(address.getName());
			et_detailaddress.setText(address.getAddress());
			address_id = address.getAddress_id();
			tv_selectaddress.setText(address.getCounty_name());
			status = address.getStatus();
			// The switch mirrors the stored flag: "1" shows as on, anything else as off.
			img_setaddress.setChecked(status.equals("1"));

		} else if (url.equals("addaddress")) {
			tv_selectaddress.setText(tianxia_cg_all_Application.getSigOrUid()
					.getCountyname());
			// A new address starts as not the default, and its county label comes from the shared
			// Person.
			status = "0";
		}
		setListener();
	}

	@Override
	@SuppressLint("ShowToast")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbut_back:
			Person_LocationActivity.this.finish();
			break;
		case R.id.tx_right:
			final String name = et_personname.getText().toString();
			final String phonenumber = et_phonenumer.getText().toString();
			final String detailaddress = et_detailaddress.getText().toString();
			final String shopname = et_shopname.getText().toString();
			// Checks name, phone, shop name and detail address in that order. The first failure
			// shows its toast and no request is sent.
			if (name.equals("")) {
				Toast.makeText(this, "收货人姓名为空", Toast.LENGTH_SHORT).show();
			} else if (!Utils.isMobileNO(phonenumber)) {
				Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
			} else if (shopname.equals("")) {
				Toast.makeText(this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
			} else if (detailaddress.equals("")) {
				Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
			} else {
				if (url.equals("addaddress")) {
					// The dialog is started here rather than inside addaddress or saveaddress, and
					// those callbacks are what hide it.
					progeressDialog.StartProgress();
					addaddress(shopname, name, phonenumber, detailaddress,
							status);
				} else if (url.equals("alteraddress")) {
					progeressDialog.StartProgress();
					saveaddress(address_id, shopname, name, phonenumber,
							detailaddress, status);
				}
			}
			break;
		case R.id.et_select_address:
			// Opens the region picker with request code 1; onActivityResult checks only the result
			// code.
			startActivityForResult(new Intent(Person_LocationActivity.this,
					tianxia_cg_LocationActivity.class), 1);
			break;
		}

	}

	// 接收通过startActivityForResult方法传来的返回值
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 11 refreshes the label, and the county name is read again from the
		// shared Person rather than from data.
		if (resultCode == 11) {
			tv_selectaddress.setText(tianxia_cg_all_Application
					.getSigOrUid().getCountyname());
		}
	}

	protected void setListener() {
		imbut_back.setOnClickListener(this);
		tx_right.setOnClickListener(this);
		et_select_address.setOnClickListener(this);
		img_setaddress.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean checkState) {
				// Maps the switch to the flag sent with the request: on gives "1", off gives "0".
				if (checkState == true) {
					status = "1";
				} else {
					status = "0";
				}
			}
		});
	}

	protected void initView() {
		imbut_back = (LinearLayout) findViewById(R.id.imbut_back);
		((TextView) findViewById(R.id.id_bt_personcenter)).setText("收货地址");
		tx_right = (TextView) findViewById(R.id.tx_right);
		tx_right.setText("确定");
		tv_selectaddress = (TextView) findViewById(R.id.tv_selectaddress);
		et_shopname = (EditText) findViewById(R.id.et_shopname);
		et_personname = (EditText) findViewById(R.id.et_personname);
		et_phonenumer = (EditText) findViewById(R.id.et_phonenumer);
		et_detailaddress = (EditText) findViewById(R.id.et_detailaddress);
		et_select_address = (TextView) findViewById(R.id.et_select_address);
		img_setaddress = (SlipButton) findViewById(R.id.img_setaddress);
	}

	/**
	 * 添加地址
	 */
	public void addaddress(final String shop_name, String name, String phone,
			String address, String status) {
		// Posts shop, contact, phone, detail address and the default flag along with sign and uid.
		// A JSON "status" of "200" counts as success and closes the screen after a toast; any
		// other status shows the server's "msg".
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = tianxia_cg_all_Application.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("shop_name", shop_name);
		map.put("name", name);
		map.put("phone", phone);
		map.put("address", address);
		map.put("status", status);
		new OkHttpRequest.Builder()
				.url(URL.url_add_address)
				.params(map).post(new ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						arg1.printStackTrace();
						ToastUtils.showToast(getApplicationContext(), R.string.noNetWork, Toast.LENGTH_SHORT);
						progeressDialog.DismissProgress();
					}

					@Override
					public void onResponse(String info) {
						try {
							JSONObject jsonObject = new JSONObject(info);
							if (jsonObject.getString("status").equals("200")) {
								ToastUtils.showToast(getApplicationContext(),
										"成功增加新地址", Toast.LENGTH_SHORT);
								progeressDialog.DismissProgress();
								Person_LocationActivity.this.finish();
							} else {
								ToastUtils.showToast(getApplicationContext(),
										jsonObject.getString("msg"), Toast.LENGTH_SHORT);
								progeressDialog.DismissProgress();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 保存地址
	 */
	public void saveaddress(String address_id, String shop_name, String name,
			String phone, String address, String status) {
		// Same fields as adding, plus address_id, which identifies the record being edited.
		// Success closes the screen without a toast.
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = tianxia_cg_all_Application.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("address_id", address_id);
		map.put("shop_name", shop_name);
		map.put("name", name);
		map.put("phone", phone);
		map.put("address", address);
		map.put("status", status);

		new OkHttpRequest.Builder()
				.url(URL.url_save_address)
				.params(map).post(new ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						arg1.printStackTrace();
						ToastUtils.showToast(getApplicationContext(), R.string.noNetWork, Toast.LENGTH_SHORT);
						progeressDialog.DismissProgress();
					}

					@Override
					public void onResponse(String info) {
						try {
							JSONObject jsonObject = new JSONObject(info);
							if (jsonObject.getString("status").equals("200")) {
								Person_LocationActivity.this.finish();
							} else {
								ToastUtils.showToast(getApplicationContext(),
										jsonObject.getString("msg"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Placed after the try/catch, so the dialog is hidden whether or not the
						// response parses.
						progeressDialog.DismissProgress();
					}
				});
	}
}
