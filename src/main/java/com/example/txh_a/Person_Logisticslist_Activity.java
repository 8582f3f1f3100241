/*
 * Shows a paged list of logistics messages in a pull-to-refresh list. onCreate reads the network
 * state once and loads page 1 in append mode. onRefresh resets page to 1 and replaces the list,
 * while onLoadMore raises page and appends as long as page stays at or below lastPage.
 * getLogisticsMsg posts sign, uid and page, merges the returned items into listMegItem and records
 * lastPage from the reply, then refreshAdapter rebuilds the list view. Tapping a row's message
 * area opens the order screen with that item's cart id.
 */
package com.example.txh_a;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.BaseEntity;
import com.cg.tianxia_Entity.LogisticsMessage;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_RefreshLoad.tianxia_cg_XListView;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.callPrpgressDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 *物流消息查询界面的实现
 */
public class Person_Logisticslist_Activity extends BaseActivity implements
		tianxia_cg_XListView.IXListViewListener, View.OnClickListener {
	/**
	 * page is the 1-based page most recently requested; lastPage stays 0 until the first
	 * successful load, so an early load-more hits the last-page branch (page 2 > 0).
	 */
	private int page=1;
	private int lastPage=0;
	private tianxia_cg_XListView listview;
	private TextView tv_nomessage;
	private LogisticsAdapter logadapter;
 	/**消息的实体类*/
	 private List<LogisticsMessage.MegItem> listMegItem;
	 private ConnectivityManager manager;
	 private NetworkInfo info;
	 private callPrpgressDialog progeressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter stays null until the first data arrives through refreshAdapter.
		logadapter = null;
		listMegItem = new ArrayList<LogisticsMessage.MegItem>();
		manager= ( ConnectivityManager ) getSystemService ( Context.CONNECTIVITY_SERVICE ) ;
		// The network state is read only here; onRefresh and onLoadMore test this same saved info
		// object.
		info=manager.getActiveNetworkInfo();
		
		setContentView(R.layout.person_logistics_list);
		//初始化每个视图
		
		progeressDialog= new callPrpgressDialog(Person_Logisticslist_Activity.this);
		initView();
		if(info!=null&&info.isAvailable()){//判断网络是否可用
			getLogisticsMsg(page+"", 0);		
		}else{
			ToastUtils.showToast(this
					, R.string.noNetWork,Toast.LENGTH_SHORT);	
		}
	}
	private void initView() {
		tv_nomessage = (TextView) findViewById(R.id.tv_nomessage);
		listview = (tianxia_cg_XListView) findViewById(R.id.list_logis_xlistView);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		/** 物流消息界面 返回按钮监听 */
		View LayLogisticsInfoBack = findViewById(R.id.ll_logisticsinfo_back);
		LayLogisticsInfoBack.setOnClickListener(this);
		/** 物流消息界面 返回 按钮监听 */
		View ImgbutBack = findViewById(R.id.imgbut_back);
		ImgbutBack.setOnClickListener(this);
	}
	/**
	 * 获取物流消息
	 * @param page 页数
	 * @param flag 0=追加加载的数据，1=刷新后替换列表的数据
	 */
	public void getLogisticsMsg(String page,final int flag){	

		// The dialog is shown for the first load, for refreshes and for load-more alike.
		progeressDialog.StartProgress();
		Map<String, String> map = new HashMap<String, String>();
		Person person = tianxia_cg_all_Application.getSigOrUid();
		//手机sign
		map.put("sign", person.getSign());
		//用户uid
		map.put("uid", person.getUid());
		//页数
		map.put("page", page);
		new com.zhy.http.okhttp.request.OkHttpRequest.Builder()
				.url(URL.url_Logistics_info)
				.params(map)
				.tag(this)
				.post(new com.zhy.http.okhttp.callback.ResultCallback<BaseEntity<LogisticsMessage>>() {
					/*请求服务器出错时回调函数*/
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						ToastUtils.showToast(getApplicationContext(), R.string.noNetWork, Toast.LENGTH_SHORT);
						progeressDialog.DismissProgress();
						listview.stopRefresh();
						listview.stopLoadMore();
						// A failed load-more puts page back on the last page loaded.
						if(flag==0&&Person_Logisticslist_Activity.this.page>1) Person_Logisticslist_Activity.this.page--;
					}
					/*请求服务器成功后，会返回json数据将其解析成实体类*/
					@Override
					public void onResponse(BaseEntity<LogisticsMessage> logis_msg) {
						//状态码为200表示成功
						if (logis_msg.getStatus().equals("200")) {	
							//根据flag的状态 判断是分页加载的数据，还是刷新加载的数据
							switch (flag) {
							case 0:
								// In append mode an empty page shows the no-message text and keeps
								// lastPage; nothing in this class hides that text again.
								if(logis_msg.getData().getList().size()>0){
									listMegItem.addAll(logis_msg.getData().getList());
									// lastPage arrives as a string; "3", for example, lets
									// load-more fetch pages 2 and 3.
									lastPage=Integer.parseInt(logis_msg.getData().getLastPage());
									refreshAdapter();			
								}else{
									tv_nomessage.setVisibility(View.VISIBLE);
								}
								break;
							case 1:
								// A refresh clears the list before adding, so the rows are
								// replaced; an empty refresh leaves an empty list without the
								// no-message text.
								listMegItem.clear();
								LogisticsMessage	msglog = logis_msg.getData();	
				                listMegItem.addAll(logis_msg.getData().getList());
					    		lastPage=Integer.parseInt(msglog.getLastPage());
								refreshAdapter();
								break;
							default:
								break;
							}
							

							
						} else {
							//显示错误信息
							ToastUtils.showToast(getApplicationContext(), logis_msg.getMsg(), Toast.LENGTH_SHORT);
							// A failed append lowers page as onError does: a failed page 3 goes
							// back to 2, so the next load-more asks for page 3 again.
							if(flag==0&&Person_Logisticslist_Activity.this.page>1) Person_Logisticslist_Activity.this.page--;
						}	
						
						// The dialog and both pull indicators are stopped on every successful
						// reply, whatever its status.
						progeressDialog.DismissProgress();
						listview.stopRefresh();
						listview.stopLoadMore();
						
					}
				});

	}
	//刷新界面使用数据
	public void refreshAdapter() {		
			// Each call builds a new adapter over the same listMegItem, so the adapter reads the
			// list as the callbacks change it.
			logadapter = new LogisticsAdapter(getApplicationContext(),listMegItem);
			listview.setAdapter(logadapter);
			logadapter.notifyDataSetChanged();
			listview.stopRefresh();
			listview.stopLoadMore();	
	}
	/**
	 *物流界面ListView用到的适配器类 
	 */
	class LogisticsAdapter extends BaseAdapter {
		private List<LogisticsMessage.MegItem> listMegItem;
		private Context context;

		public LogisticsAdapter(Context context, List<LogisticsMessage.MegItem> listMegItem) {
			super();
			this.context = context;
			this.listMegItem = listMegItem;
		}

		@Override
		public int getCount() {
			// The count follows the shared list, so rows added by a callback appear once
			// notifyDataSetChanged runs.
			return listMegItem.size();
		}

		@Override
		public Object getItem(int position) {
			return listMegItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			HodlerView hoder =null;
			
			// A new row view is inflated and its holder stored in the tag; a recycled view reuses
			// the holder and skips the findViewById calls.
			if(convertView==null){
				hoder = new HodlerView();
				//用户获取视图
				convertView=LayoutInflater.from(context).inflate(R.layout.person_logistics_item, null);
				hoder.tv_context= (TextView) convertView.findViewById(R.id.tv_context);
				hoder.tv_add_time= (TextView) convertView.findViewById(R.id.tv_add_time);
				hoder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
				hoder.ll_checkup_msg = (LinearLayout) convertView.findViewById(R.id.ll_checkup_msg);
				convertView.setTag(hoder);
			}else{
				hoder=(HodlerView) convertView.getTag();
			}
			hoder.tv_context.setText(listMegItem.get(position).getContent());
			hoder.tv_add_time.setText(listMegItem.get(position).getAdd_time());
			hoder.tv_name.setText(listMegItem.get(position).getName());
			// The listener is set again on every bind so that a recycled row opens the order for
			// its current position, not an earlier one.
			hoder.ll_checkup_msg.setOnClickListener(new View.OnClickListener() {
				@Override
					public void onClick(View v) {
					Intent intent = new Intent();
					// The item's cart id is passed under the key "card_id".
					intent.putExtra("card_id", listMegItem.get(position).getCart_id());
					intent.setClass(Person_Logisticslist_Activity.
							this, tianxia_cg_DingDanSuccessActivity.class);
					startActivity(intent);
					}
				});
			return convertView;
		}
		/**实现视图复用性的类*/
		class HodlerView {
			public TextView tv_context;
			public TextView tv_add_time;
			public TextView tv_name;
			public LinearLayout ll_checkup_msg;

		}
	}
	
	@Override
	public void onRefresh() {
		// Without a network this only stops the pull indicator, and the list stays unchanged.
		if(info!=null&&info.isAvailable()){
			refreshThread();	
		}else{
			ToastUtils.showToast(this
					, R.string.noNetWork,Toast.LENGTH_SHORT);	
			listview.stopRefresh();
		}
		
	}
	@Override
	public void onLoadMore() {
		// page is raised before the check; a failed load lowers it again, but once past lastPage
		// later calls keep growing it until a refresh resets it to 1.
		page=page+1;
		// With page 1 and lastPage 2, page becomes 2, which passes this check and requests page 2
		// in append mode.
		if(page<=lastPage){
			if(info!=null&&info.isAvailable()){
				getLogisticsMsg(page+"", 0);		
			}else{
				ToastUtils.showToast(this
						, R.string.noNetWork,Toast.LENGTH_SHORT);	
				// Without a network the raise is undone, so the same page is requested on the next
				// try.
				page=page-1;
				listview.stopLoadMore();
			}	
		}else{
			ToastUtils.showToast(this
					, "已加载到最后一页",Toast.LENGTH_SHORT);
			listview.stopLoadMore();
		}
	}
	public void refreshThread(){	
			// page is reset before the request, so the next load-more continues from page 2.
			page=1;
			//刷新：重新加载第一页并替换列表数据
			getLogisticsMsg( page+"",1);
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back controls just close this screen.
		case R.id.ll_logisticsinfo_back:
			finish();
			break;
		case R.id.imgbut_back:
			finish();
			break;
		default:
			break;
	    }
	}
}
