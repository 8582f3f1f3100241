/*
 * Shows the signed-in user's delivery addresses and lets them add, edit, delete or mark a default
 * one. Each onStart posts sign and uid to fetch the list, builds a fresh AddressAdapter over it
 * and records each address's status in confirmed. Default changes are applied to the list first
 * and then sent through saveaddress. A failed save rewrites the statuses from confirmed and
 * reloads; a successful save refreshes confirmed. Deletes remove the row locally before the server
 * answers and reload the list on failure. When the url extra is "writeDD", picking a row or saving
 * a default closes the page.
 */
package com.example.txh_a;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Address;
import com.cg.tianxia_Entity.AddressList;
import com.cg.tianxia_Entity.BaseEntity;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_MyView.tianxia_cg_MyListView;
import com.cg.tianxia_Utils.CustomDialog;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.Utils;
import com.cg.tianxia_Utils.callPrpgressDialog;
import com.squareup.okhttp.Request;
import com.umeng.socialize.utils.Log;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收货地址列表页面
 * */
public class Person_AddressListActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private TextView id_bt_personcenter;//标题
	private LinearLayout imbut_back;
	private tianxia_cg_MyListView addresslist;//地址列表
	private AddressAdapter adpater;
	private TextView tv_addgoodsaddress;//新增地址
	/**
	 * Read from the launching intent's extras in onCreate; the value "writeDD" makes row taps and
	 * successful default saves close this page, and any other value leaves the list as a plain
	 * address manager.
	 */
	private String url;//传回上一个页面的标识
	/**
	 * Maps address_id to the status ("1" default, "0" not) last loaded or saved; keepStatus fills
	 * it and restoreStatus reads it to undo local edits the server rejected.
	 */
	private HashMap<String, String> confirmed = new HashMap<String, String>();//服务器确认过的默认状态
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// Created before the first request, since getaddresslist, run from onStart, starts this
		// dialog.
		progeressDialog = new callPrpgressDialog(this);//初始化请求数据的动画
		setContentView(R.layout.person_addressedit);
		context=getApplicationContext();
		initView();
		Bundle getbundle=this.getIntent().getExtras();
		url=getbundle.getString("url");	
	}
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate refetches the list each time the page becomes
		// visible again, so additions or edits made in Person_LocationActivity show up on return.
		initData();
	}
	/**
	 * 初始化数据
	 * */
	private void initData() {
		getaddresslist();//请求地址列表数据
		
	}
	private callPrpgressDialog progeressDialog;
	/**
	 * 绑定视图
	 * */
	private void initView() {
		id_bt_personcenter=(TextView)findViewById(R.id.id_bt_personcenter);
		id_bt_personcenter.setText("收货地址");
		tv_addgoodsaddress=(TextView)findViewById(R.id.tv_addgoodsaddress);
		tv_addgoodsaddress.setOnClickListener(this);
		imbut_back=(LinearLayout)findViewById(R.id.imbut_back);
		imbut_back.setOnClickListener(this);
		addresslist=(tianxia_cg_MyListView)findViewById(R.id.id_address_item);
		addresslist.setFocusable(false);
	}
	/**
	 * 按钮操作
	 * */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbut_back://返回
			Person_AddressListActivity.this.finish();
			break;
		case R.id.tv_addgoodsaddress://新增地址
			Intent it = new Intent();
			// The "addaddress" marker tells Person_LocationActivity to create an address; the edit
			// path passes "alteraddress" together with the Address.
			it.putExtra("url","addaddress");
			it.setClass(this,Person_LocationActivity.class );
			startActivity(it);
			break;

		}
		
	}
	/**
	 * 获取地址列表的数据
	 * */
	public void getaddresslist(){
		// Each exit of both callbacks below dismisses this dialog.
		progeressDialog.StartProgress();
		HashMap<String, String> map = new HashMap<String, String>();
		Person user = tianxia_cg_all_Application.getSigOrUid();
		map.put("sign", user.getSign());
		map.put("uid", user.getUid());
		new OkHttpRequest.Builder().url(URL.url_mylist_address).params(map).tag(this).post(new ResultCallback<BaseEntity<AddressList>>() {
			@Override
			public void onError(Request request, Exception e) {
				// On failure the list keeps its previous content.
				e.printStackTrace();
				ToastUtils.showToast(getApplicationContext(), R.string.noNetWork, Toast.LENGTH_SHORT);
				progeressDialog.DismissProgress();
			}		
			@Override
			public void onResponse(BaseEntity<AddressList> address) {
				if (!address.getStatus().equals("200")) {
					ToastUtils.showToast(getApplicationContext(), address.getMsg(), Toast.LENGTH_SHORT);
					progeressDialog.DismissProgress();
					return;
				}
				// A new adapter replaces the old one on every load; keepStatus must run after this
				// assignment because it reads adpater.getDatas().
				adpater = new AddressAdapter(context, address.getData().getList());
				addresslist.setAdapter(adpater);
				keepStatus();
				adpater.notifyDataSetChanged();//刷新界面
				progeressDialog.DismissProgress();
				
			}
		});
		
	}
	
	/**
	 * 设置地址参数
	 * */
	public void saveaddress(String address_id, final String status){

		// Called after the local list has already been changed; status is "1" to make address_id
		// the default and "0" to clear it.
		progeressDialog.StartProgress();
		HashMap<String, String> map = new HashMap<String, String>();
		Person user = tianxia_cg_all_Application.getSigOrUid();
		map.put("sign", user.getSign());
		map.put("uid", user.getUid());
		map.put("address_id", address_id);
		map.put("status", status);
		
		// The reply is parsed by hand: only status "200" counts as success, and both a non-200
		// status and an unparsable body take the undo path.
		new OkHttpRequest.Builder().url(URL.url_save_address).params(map).post(new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				ToastUtils.showToast(getApplicationContext(), R.string.noNetWork, Toast.LENGTH_SHORT);
				// The local default change is undone, and the reload closes the dialog.
				restoreStatus();
				getaddresslist();
			}
			@Override
			public void onResponse(String response) {
				try {
					org.json.JSONObject jsonObject = new org.json.JSONObject(response);
					String status1 = jsonObject.getString("status");
					if (status1.equals("200")) {
						// Only the success path dismisses the dialog here; the failure paths leave
						// that to getaddresslist.
						progeressDialog.DismissProgress();
						// Records the now-accepted statuses so a later failed save rolls back to
						// this state rather than to the last load.
						keepStatus();
						if (url!=null&&url.equals("writeDD")){
							Person_AddressListActivity.this.finish();
						}

					}else {
						ToastUtils.showToast(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT);
						restoreStatus();
						getaddresslist();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(getApplicationContext(), R.string.noNetWork, Toast.LENGTH_SHORT);
					restoreStatus();
					getaddresslist();
				}
				
			}
		});
	}
	/**
	 * 记下服务器确认过的默认状态
	 * */
	private void keepStatus() {
		// Entries are overwritten by address_id; restoreStatus looks up only the ids of rows
		// currently in the list.
		for (Address address : adpater.getDatas()) {
			confirmed.put(address.getAddress_id(), address.getStatus());
		}
	}
	/**
	 * 保存失败时恢复服务器确认过的默认状态
	 * */
	private void restoreStatus() {
		for (Address address : adpater.getDatas()) {
			// Each row gets back its confirmed status; for example, with A(1), B(0) confirmed, a
			// tap on B makes the local list A(0), B(1), and after a failed save this loop puts
			// back A(1), B(0).
			address.setStatus(confirmed.get(address.getAddress_id()));
		}
		adpater.notifyDataSetChanged();
	}
	/**
	 * 地址列表的适配器
	 * */
	class AddressAdapter extends BaseAdapter{
		/**
		 * Holds the list handed in by getaddresslist; default toggles and deletes edit this list
		 * and its Address objects in place, and keepStatus and restoreStatus walk the same
		 * objects.
		 */
		private Context context = null;
		private List<Address> datas = null;
		public Address address;

		public AddressAdapter(Context context, List<Address> datas) {
			super();
			this.datas = datas;
			this.context = context;
		}
		
		
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder ;
			// Rows are recycled: a view is inflated only when no convertView is offered, and its
			// child views are cached in a ViewHolder tag so later binds skip the lookups.
			if (convertView == null) {
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.person_address_item, null);
				viewHolder.tv_shopname=(TextView) convertView.findViewById(R.id.tv_shopname);
				viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_phone=(TextView) convertView.findViewById(R.id.tv_phone);
				viewHolder.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
				viewHolder.ll_checkbox=(LinearLayout) convertView.findViewById(R.id.ll_checkbox);
				viewHolder.tv_delete=(TextView) convertView.findViewById(R.id.tv_delete);
				viewHolder.tv_edit=(TextView) convertView.findViewById(R.id.tv_edit);
				viewHolder.cb_default_address=(CheckBox) convertView.findViewById(R.id.cb_default_address);
				viewHolder.ll_right=(LinearLayout) convertView.findViewById(R.id.ll_right);
				viewHolder.tv_addres_details=(TextView) convertView.findViewById(R.id.tv_addres_details);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			final Address bean = datas.get(position);
			viewHolder.tv_name.setText(bean.getName());
			viewHolder.tv_phone.setText(bean.getPhone());
			// Every rebind sets the box from the status field, so after notifyDataSetChanged the
			// checkbox shows the data rather than whatever its own click toggled.
			if(bean.getStatus().equals("1")) {
				viewHolder.cb_default_address.setChecked(true);
			}else {
				viewHolder.cb_default_address.setChecked(false);
			}
			
			// Listeners are re-created on each bind and capture this bind's position; after a
			// delete, notifyDataSetChanged rebinds the rows, so the indices stay in step with
			// datas.
			viewHolder.ll_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 从填写订单页进入时，选中该地址设为默认并返回
					if (url!=null&&url.equals("writeDD")){
						Address add=getDatas().get(position);
						// Picking a non-default row makes it the only default and saves it;
						// picking the current default skips the request and just closes the page.
						if(!datas.get(position).getStatus().equals("1")) {
							for ( int i = 0; i < datas.size(); i++) {
								datas.get(i).setStatus("0");
							}
							datas.get(position).setStatus("1");
							saveaddress(add.getAddress_id(), "1");
							
						}
						notifyDataSetChanged();
						Person_AddressListActivity.this.finish();
					}
						
					
				}
			});
			viewHolder.tv_addres_details.setText(bean.getAddress());
			// The four region names are joined with no separator.
			viewHolder.tv_address.setText(bean.getProvince_name()+bean.getCity_name()+bean.getZone_name()+bean.getCounty_name());
			// Shop names longer than four characters are cut to their first four, so a
			// six-character name shows only four; names of four or fewer characters show in full.
			if(bean.getShop_name().length()>4){
				String shopname="";
				for (int i = 0; i < 4; i++) {
					shopname=shopname+bean.getShop_name().charAt(i);
				}
				viewHolder.tv_shopname.setText(shopname);
			}else{
				viewHolder.tv_shopname.setText(bean.getShop_name());
			}
			// 手机号中间四位以*号显示
			String phone="";
			// Characters at indices 3 to 6 are masked, so "13800001234" becomes "138****1234"; a
			// number that fails isMobileNO leaves phone empty, and the field is set blank.
			if(Utils.isMobileNO(bean.getPhone())){
				for (int i = 0; i < bean.getPhone().length(); i++) {
					if(i>2&&i<7){
						phone=phone+"*";
					}else{
						phone=phone+bean.getPhone().charAt(i);
					}
				}
			 }
			viewHolder.tv_phone.setText(phone);
			viewHolder.tv_name.setText(bean.getName());
			
			/**
			 * 编辑地址
			 * **/
			viewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					Bundle bundle = new Bundle();
					it.putExtra("url","alteraddress");
					// The Address is sent as a Serializable so the edit screen can prefill it.
					bundle.putSerializable("Address",(Serializable) getDatas().get(position));
					it.putExtras(bundle);
					it.setClass(context, Person_LocationActivity.class);
					startActivity(it);	
				}
			});
		  /***
		   * 删除地址
		   */
			viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the id and this bind's position; nothing is removed until the user
					// confirms in the dialog.
					getdeleteDialog(datas.get(position).getAddress_id(),position);
				}
			});
			
			/**设置默认地址*/
			viewHolder.ll_checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
					public void onClick(View v) {
						Address add=getDatas().get(position);
						String status;
						// Tapping the default row clears it, leaving no default; tapping another
						// row makes it the only default. The local list changes before the server
						// confirms; a failed save puts it back.
						if(!datas.get(position).getStatus().equals("1")) {
							for ( int i = 0; i < datas.size(); i++) {
								datas.get(i).setStatus("0");
							}
							datas.get(position).setStatus("1");
							status="1";
							
						}else{
							datas.get(position).setStatus("0");
							status="0";
							
						}
						// The save runs after the in-memory change, so restoreStatus has a change
						// to undo while confirmed still holds the prior state.
						saveaddress(add.getAddress_id(),status);
						AddressAdapter.this.notifyDataSetChanged();
				}
			});
			// Same toggle as the row's ll_checkbox, so tapping the box itself or the area around
			// it behaves alike.
			viewHolder.cb_default_address.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Address add=getDatas().get(position);
					String status ;
					if(!datas.get(position).getStatus().equals("1")) {
						for ( int i = 0; i < datas.size(); i++) {
							datas.get(i).setStatus("0");
						}
						datas.get(position).setStatus("1");
						  status="1";
						
					}else{
						datas.get(position).setStatus("0");
						 status="0";
						
					}
					saveaddress(add.getAddress_id(),status);
					AddressAdapter.this.notifyDataSetChanged();
					
				}
			});
			
			
			return convertView;
		}
		public class ViewHolder {
			private TextView tv_shopname;
			private TextView tv_phone;
			private TextView tv_address;
			private TextView tv_name;
			private CheckBox cb_default_address;
			private LinearLayout ll_checkbox;
			private TextView tv_delete;
			private TextView tv_edit;
			private LinearLayout ll_right;
			private TextView tv_addres_details;
			
			
		}
		public void remove(int position) {
			datas.remove(position);
		}
		public List<Address> getDatas() {
			return datas;
		}
		/**
		 * 删除地址请求
		 * */
		public void deleteaddress(String address_id){
			HashMap<String, String> map=new HashMap<String, String>();
			Person user = tianxia_cg_all_Application.getSigOrUid();
			
			map.put("sign", user.getSign());
			map.put("uid", user.getUid());
			map.put("address_id", address_id);

			new OkHttpRequest.Builder().url(URL.url_del_address).params(map).post(new ResultCallback<String>() {
				@Override
				public void onError(Request arg0, Exception arg1) {
				  	arg1.printStackTrace();		
					ToastUtils.showToast(getApplicationContext(), R.string.noNetWork, Toast.LENGTH_SHORT);
					getaddresslist();
				}
				@Override
				public void onResponse(String response) {
					try {
						org.json.JSONObject jsonObject = new org.json.JSONObject(response);
						String status = jsonObject.getString("status");
						if(status.equals("200")){
							Log.e("删除成功！");
						}else{
							Log.e("删除失败lou！");
							ToastUtils.showToast(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT);
							getaddresslist();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
		}
		
		/**
		 * 弹出删除确认Dialog
		 * */
		public void getdeleteDialog(final String address_id,final int position){
			CustomDialog.Builder builder = new CustomDialog.Builder(Person_AddressListActivity.this);
			builder.setMessage("您确定删除该地址吗？");
			builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The row is removed and the list refreshed right away; a failed delete reloads
					// the list. The position is the one captured when the row was bound.
					deleteaddress(address_id);
					datas.remove(position);
					notifyDataSetChanged();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			
			
		}
	}
}
