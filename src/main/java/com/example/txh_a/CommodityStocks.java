/*
 * Seller-side activity that lists the goods in stock. onCreate must run initView before initData,
 * because the response callback writes into the adapter that initView creates. initData posts the
 * current user's sign and uid to URL.url_agent_goods. On status "200" the adapter's list is
 * replaced with the returned goods; on another status the server's msg is toasted, and on a
 * transport error the no-network string is toasted. The progress bar is shown for the request and
 * hidden in both callbacks.
 */
package com.example.txh_a;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Adapter.CommodityStocksAdapter;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.BaseEntity;
import com.cg.tianxia_Entity.Goods;
import com.cg.tianxia_Entity.Listbean;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 卖家: 产品库存列表
 */
public class CommodityStocks extends BaseActivity {
	private LinearLayout indent_dd_back;
	private ListView listview;
	private ProgressBar native_progress_bar;
	private CommodityStocksAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commoditystocks);
		initView();
		initData();
	}

	private void initView() {
		indent_dd_back = (LinearLayout) findViewById(R.id.indent_dd_back);
		listview = (ListView) findViewById(R.id.listview);
		native_progress_bar = (ProgressBar) findViewById(R.id.native_progress_bar);
		// Starts with an empty list so the ListView has an adapter before the request returns; the
		// results are written into this same list later.
		adapter = new CommodityStocksAdapter(this, new ArrayList<Goods>(), R.layout.commoditystocksitem);
		listview.setAdapter(adapter);
		indent_dd_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		native_progress_bar.setVisibility(View.VISIBLE);
		Person p = tianxia_cg_all_Application.getSigOrUid();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", p.getSign());
		map.put("uid", p.getUid());
		new OkHttpRequest.Builder().url(URL.url_agent_goods).params(map)
				.post(new ResultCallback<BaseEntity<Listbean<Goods>>>() {
					@Override
					public void onError(Request request, Exception e) {
						native_progress_bar.setVisibility(View.GONE);
						ToastUtils.showToast(CommodityStocks.this, R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(BaseEntity<Listbean<Goods>> response) {
						native_progress_bar.setVisibility(View.GONE);
						if ("200".equals(response.getStatus())) {
							// Clearing first replaces the rows instead of appending, so loading
							// again does not duplicate them. A null data or list leaves the list
							// empty.
							adapter.getDates().clear();
							if (response.getData() != null && response.getData().getList() != null) {
								adapter.getDates().addAll(response.getData().getList());
							}
							// Called on every "200", so an empty result also removes the old rows
							// from the screen.
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.showToast(CommodityStocks.this, response.getMsg(), Toast.LENGTH_SHORT);
						}
					}
				});
	}
}
