/*
 * Shows the details of one seller order. onCreate sends the "cart_id" extra, together with the
 * current user's sign and uid, to the item endpoint. A reply with status "200" is stored in
 * agentitem and drawn by initData. For an unconfirmed order, the two footer buttons open confirm
 * dialogs, and these post a ship or cancel request for agentitem's cart id. On success the shared
 * flag tianxia_cg_Data.refresh is set to 1, and changeIndentStatus turns the footer into a fixed
 * status notice.
 */
package com.evlezo.graph;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.AgentItem;
import com.cg.tianxia_Entity.BaseEntity;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Utils.CustomDialog;
import com.cg.tianxia_Utils.ListView_Params_indent;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.Utils;
import com.cg.tianxia_Utils.callPrpgressDialog;
import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 订单详情
 * 
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class tianxia_cg_SellerInfos extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout indent_info_back;
	private ImageButton indent_info_back1;
	private TextView indent_info_title;
	private TextView indent_info_carid;
	private TextView indent_info_time;
	private TextView indent_info_shopname;
	private TextView indent_info_name;
	private TextView indent_info_phone;
	private TextView indent_info_address;
	private TextView indent_info_total;
	private TextView indent_info_paytype;
	private TextView indent_info_paytotal;
	private TextView seller_indent_NO;
	private TextView seller_indent_OK;
	/**
	 * Progress dialog for the ship and cancel requests; each request starts it and both of its
	 * callbacks dismiss it.
	 */
	private callPrpgressDialog dialog;
	private TextView activity_price;
	private ListView_Params_indent params;
	/**
	 * Null until the detail request succeeds; the dialog buttons that read it only get listeners
	 * inside initData, after it has been set.
	 */
	AgentItem agentitem = null;
	/**
	 * Prints amounts with at least one integer digit, no grouping and two decimals, e.g. 0.5
	 * becomes "0.50" and 1234.5 becomes "1234.50".
	 */
	DecimalFormat df = new DecimalFormat("########0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog = new callPrpgressDialog(this);
		setContentView(R.layout.seller_indent_info);
		params = new ListView_Params_indent(this);
		findViewById(R.id.xuxian1).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		findViewById(R.id.xuxian2).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Views must be bound before the detail request starts, because its callback writes into
		// them.
		initView();
		getOrderAgent(getIntent().getStringExtra("cart_id"));
	}

	public void initView() {
		indent_info_back = (LinearLayout) findViewById(R.id.indent_info_back);
		indent_info_back1 = (ImageButton) findViewById(R.id.indent_info_back1);
		seller_info_list = (ListView) findViewById(R.id.seller_info_list);
		indent_info_title = (TextView) findViewById(R.id.indent_info_title);
		indent_info_carid = (TextView) findViewById(R.id.indent_info_carid);
		indent_info_time = (TextView) findViewById(R.id.indent_info_time);
		indent_info_shopname = (TextView) findViewById(R.id.indent_info_shopname);
		indent_info_name = (TextView) findViewById(R.id.indent_info_name);
		indent_info_phone = (TextView) findViewById(R.id.indent_info_phone);
		indent_info_address = (TextView) findViewById(R.id.indent_info_address);
		indent_info_total = (TextView) findViewById(R.id.indent_info_total);
		indent_info_paytype = (TextView) findViewById(R.id.indent_info_paytype);
		indent_info_paytotal = (TextView) findViewById(R.id.indent_info_paytotal);
		seller_indent_OK = (TextView) findViewById(R.id.seller_indent_OK);
		seller_indent_NO = (TextView) findViewById(R.id.seller_indent_NO);
		activity_price = (TextView) findViewById(R.id.activity_price);
		// Only the back controls get listeners here; the OK and NO buttons are wired in initData,
		// and only for status 0.
		indent_info_back.setOnClickListener(this);
		indent_info_back1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.indent_info_back:
			finish();
			break;

		case R.id.indent_info_back1:
			finish();
			break;

		// Reachable only after initData's status 0 branch set this activity as the button's
		// listener.
		case R.id.seller_indent_NO:
			getdeleteDialog();
			break;

		case R.id.seller_indent_OK:
			getagent_sendDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置订单信息
	 * 
	 * */
	public void initData(AgentItem agentitem) {
		// Integer.valueOf throws NumberFormatException on a null or non-numeric status or pay
		// type, so initData stops before drawing anything.
		int status = Integer.valueOf(agentitem.getStatus());
		Integer.valueOf(agentitem.getPay_status()).intValue();
		int pay_type = Integer.valueOf(agentitem.getPay_type());
		// Status 0 shows both action buttons; 1, 2 and 3 switch to a fixed notice through
		// changeIndentStatus; any other value leaves the layout's default title and buttons.
		switch (status) {
		case 0:// 未确认
			indent_info_title.setText("未发货订单");
			seller_indent_NO.setVisibility(View.VISIBLE);
			seller_indent_OK.setVisibility(View.VISIBLE);
			seller_indent_OK.setText("确认发货");
			seller_indent_NO.setText("取消订单");
			seller_indent_OK.setOnClickListener(this);
			seller_indent_NO.setOnClickListener(this);
			break;

		case 1:// 完成
			changeIndentStatus("已完成", "该订单已完成");
			break;

		case 2:// 订单取消
			changeIndentStatus("已取消", "该订单已取消");
			break;

		case 3:// 订单发货
			changeIndentStatus("已发货(等待买家收货)", "该订单已发货");
			break;
		default:
			break;
		}
		indent_info_carid.setText("订单号 : " + agentitem.getCart_id());
		indent_info_time.setText("下单时间 : " + agentitem.getAdd_time());
		indent_info_shopname.setText("店铺名称 : " + agentitem.getShop_name());
		indent_info_name.setText("顾客姓名 : " + agentitem.getNickname());
		indent_info_phone.setText("顾客电话 : " + agentitem.getPhone());
		indent_info_address.setText("送货地址 : " + agentitem.getAddress());
		// Double.parseDouble throws on a null or non-numeric price; for "12.5" the label reads
		// "12.50".
		indent_info_total.setText(df.format(Double.parseDouble(agentitem
				.getPay_price())));
		activity_price.setText(df.format(Double.parseDouble(agentitem
				.getActivity_price())));
		// Unknown pay types change neither label.
		switch (pay_type) {
		// Online orders show the online amount, while both cash and POS on delivery show the
		// offline amount.
		case 1:// 在线支付
			indent_info_paytype.setText("在线支付");
			indent_info_paytotal.setText(df.format(Double.parseDouble(agentitem
					.getOnline_price())));
			break;

		case 2:
			indent_info_paytype.setText("货到现金支付");
			indent_info_paytotal.setText(df.format(Double
					.parseDouble(agentitem.getOffline_price())));
			break;
		case 3:
			indent_info_paytype.setText("货到POS机支付");
			indent_info_paytotal.setText(df.format(Double
					.parseDouble(agentitem.getOffline_price())));
			break;
		default:
			break;
		}
		// A new adapter is built on every call, so a repeat call replaces the previous rows rather
		// than adding to them.
		adapter = new indentAdapter(agentitem.getList());
		seller_info_list.setAdapter(adapter);
		// Called after setAdapter so that it works on the new rows.
		params.setListViewHeightBasedOnChildren(seller_info_list);
		((ScrollView) findViewById(R.id.seller_scrollview)).smoothScrollTo(0, 0);
		adapter.notifyDataSetChanged();
	}

	/**
	 * tianxia_cg_SellerInfos获取订单详情
	 */
	public void getOrderAgent(String cart_id) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Every request in this class signs itself with the sign and uid of the Person returned by
		// getSigOrUid.
		Person person = tianxia_cg_all_Application.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("cart_id", cart_id);
		new OkHttpRequest.Builder()
				.url(URL.url_agent_item)
				.params(map)
				.tag(this)
				.post(new ResultCallback<BaseEntity<AgentItem>>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						arg1.printStackTrace();
						ToastUtils.showToast(tianxia_cg_SellerInfos.this, R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(BaseEntity<AgentItem> agentList) {
						// A null status or any status other than the exact string "200" only shows
						// the server's message, and the views keep what they had.
						if (agentList.getStatus() == null
								|| !agentList.getStatus().equals("200")) {
							ToastUtils.showToast(
									getApplicationContext(),
									agentList.getMsg(),
									Toast.LENGTH_SHORT);
						} else {
							agentitem = agentList.getData();
							initData(agentitem);
						}
					}

				});

	}

	/**
	 * 确认发货
	 */
	public void seller_agent_send(String cart_id) {
		// The progress dialog is started before the request and dismissed on both success and
		// error.
		dialog.StartProgress();
		Person p = tianxia_cg_all_Application.getSigOrUid();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sign", p.getSign());
		params.put("uid", p.getUid());
		params.put("cart_id", cart_id);
		new OkHttpRequest.Builder()
				.url(URL.url_agent_send)
				.params(params)
				.post(new ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						arg1.printStackTrace();
						ToastUtils.showToast(tianxia_cg_SellerInfos.this, R.string.noNetWork, Toast.LENGTH_SHORT);
						dialog.DismissProgress();
					}

					@Override
					public void onResponse(String jsonString) {
						// Utils.isConnect decides success from the raw JSON reply; otherwise
						// Utils.errorMsg supplies the toast text.
						if (Utils.isConnect(jsonString)) {
							// Sets the shared static refresh flag to 1 after a successful ship.
							tianxia_cg_Data.refresh = 1;
							// Updates the screen locally to the shipped state without fetching the
							// details again.
							changeIndentStatus("已发货(等待买家收货)", "该订单已发货");
						} else {
							ToastUtils.showToast(tianxia_cg_SellerInfos.this, Utils.errorMsg(jsonString),
									Toast.LENGTH_SHORT);
						}
						dialog.DismissProgress();
					}
				});
	}

	/**
	 * 取消订单
	 */
	public void agentcancleorder(String cart_id) {
		dialog.StartProgress();
		Person p = tianxia_cg_all_Application.getSigOrUid();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sign", p.getSign());
		params.put("uid", p.getUid());
		params.put("cart_id", cart_id);
		new OkHttpRequest.Builder()
				.url(URL.url_agent_cancel)
				.params(params)
				.post(new ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						arg1.printStackTrace();
						ToastUtils.showToast(tianxia_cg_SellerInfos.this, R.string.noNetWork, Toast.LENGTH_SHORT);
						dialog.DismissProgress();
					}

					@Override
					public void onResponse(String jsonString) {
						if (Utils.isConnect(jsonString)) {
							// Sets the same shared refresh flag after a successful cancel.
							tianxia_cg_Data.refresh = 1;
							// Shows the cancelled state at once, just as initData does for status
							// 2.
							changeIndentStatus("已取消", "该订单已取消");
						} else {
							ToastUtils.showToast(tianxia_cg_SellerInfos.this, Utils.errorMsg(jsonString),
									Toast.LENGTH_SHORT);
						}
						dialog.DismissProgress();
					}

				});
	}

	/**
	 * 提示对话框
	 */
	public void getagent_sendDialog() {
		// Confirm step before shipping: only the positive button sends the request, and both
		// buttons close the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定发货吗？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// agentitem is set here, because this dialog can only open after initData
						// ran for a loaded order.
						seller_agent_send(agentitem.getCart_id());
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void getdeleteDialog() {
		// Confirm step before cancelling, built like the ship dialog but calling agentcancleorder.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定取消该订单吗？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						agentcancleorder(agentitem.getCart_id());
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Used both for orders loaded in status 1 to 3 and after a successful ship or cancel. It hides
	 * OK and reuses NO as a white status label. Removing NO's listener makes further taps do
	 * nothing.
	 */
	public void changeIndentStatus(String title, String no) {
		indent_info_title.setText(title);
		seller_indent_OK.setVisibility(View.GONE);
		seller_indent_NO.setText(no);
		seller_indent_NO.setTextColor(Color.WHITE);
		seller_indent_NO.setOnClickListener(null);
	}

	/**
	 * Holds the product lines of the loaded order; each row shows number, name and total price.
	 */
	class indentAdapter extends BaseAdapter {

		List<AgentItem.AgentItemList> items;

		public indentAdapter(List<AgentItem.AgentItemList> items) {
			super();
			this.items = items;
		}

		@Override
		public int getCount() {
			// Throws if the order came without a list, since items is used without a check.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows expose no item object or id; getView reads the list by position directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(tianxia_cg_SellerInfos.this)
					.inflate(R.layout.seller_indent_info_item, null);
			TextView indent_info_num = (TextView) view
					.findViewById(R.id.indent_info_num);
			TextView indent_info_name = (TextView) view
					.findViewById(R.id.indent_info_name);
			TextView indent_info_price = (TextView) view
					.findViewById(R.id.indent_info_price);
			indent_info_num.setText(items.get(position).getNumber());
			indent_info_name.setText(items.get(position).getName());
			indent_info_price.setText(items.get(position).getTotal_price());
			return view;
		}
	}

	private indentAdapter adapter;
	private ListView seller_info_list;
}
