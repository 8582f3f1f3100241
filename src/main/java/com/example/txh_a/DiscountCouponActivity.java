/*
 * Shows the signed-in user's discount coupons. onCreate inflates the layout, binds the views, sets
 * the title, then posts the user's sign and uid to the coupon-list endpoint. With status "200", a
 * non-empty list is handed to a DiscountCouponAdapter, while a null or empty list gets a centred
 * placeholder text instead. A network error shows the no-network toast, and other statuses change
 * nothing.
 */
package com.example.txh_a;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Adapter.DiscountCouponAdapter;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Basebeantype2;
import com.cg.tianxia_Entity.DiscountCouponBean;
import com.cg.tianxia_Entity.Listbean;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

/**
 * 优惠券
 */
public class DiscountCouponActivity extends BaseActivity{

	private TextView id_bt_personcenter;
	private ListView mlist;
	private DiscountCouponAdapter adapter;
	private LinearLayout back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.discountcoupon);
		initView();
		initData();
		// Runs last because the response callback writes into mlist, which initView has to bind
		// first.
		Netreuquest();
	}

	private void initData() {
		id_bt_personcenter.setText("优惠券");
	}

	public void Netreuquest(){
		Person sigOrUid = tianxia_cg_all_Application.getSigOrUid();
		HashMap<String, String> para=new HashMap<>();
		para.put("sign", sigOrUid.getSign());
		para.put("uid", sigOrUid.getUid());
		new OkHttpRequest.Builder().url(URL.URL_coupon_list).params(para).post(new ResultCallback<Basebeantype2<Listbean<DiscountCouponBean>>>(){

			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.showToast(DiscountCouponActivity.this,R.string.noNetWork, Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(Basebeantype2<Listbean<DiscountCouponBean>> response) {
				// Only the string "200" counts as success; any other status leaves the list
				// untouched and shows no message.
				if (response.getStauts().equals("200")) {
					if (response.getData().getList()==null || response.getData().getList().size()==0) {
						TextView textView = new TextView(DiscountCouponActivity.this);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						textView.setText("暂无优惠券");
						textView.setLayoutParams(params);
						textView.setGravity(Gravity.CENTER);
						((ViewGroup)mlist.getParent()).addView(textView);
						mlist.setEmptyView(textView);
					}else {
						// A new adapter is built from the returned list each time a non-empty
						// response arrives.
						adapter=new DiscountCouponAdapter(DiscountCouponActivity.this, response.getData().getList());
						mlist.setAdapter(adapter);
					}
					
				}
			}});
	}
	
	private void initView() {
		id_bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);
		mlist = (ListView) findViewById(R.id.DiscountList);
		back = (LinearLayout) findViewById(R.id.imbut_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
