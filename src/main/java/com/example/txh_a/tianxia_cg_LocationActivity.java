/*
 * Lets the user choose an address as city, zone and county, then saves that choice on the server
 * and on the device. On create, if a network is active, it first gets an anonymous uid and sign
 * when the stored person has an empty uid, then fetches the full city list. The raw reply is kept
 * in cityzoneString, so zones for a tapped city are parsed from it without another request.
 * Tapping a county posts the ids, stores the returned address in the "person" preferences, then
 * finishes. State is shared through static fields here, in JsonTools and in tianxia_cg_Data.
 */
package com.example.txh_a;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Adapter.CityListViewAdapter;
import com.cg.tianxia_Adapter.ZoneExpandListViewAdapter;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.County;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.Zone;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Interaction.DBSharedPreferences;
import com.cg.tianxia_Interaction.JsonTools;
import com.cg.tianxia_MyView.AddressHeaderExpandableListView;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.Utils;
import com.cg.tianxia_Utils.mainProgressDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
@TargetApi(11)
public class tianxia_cg_LocationActivity extends BaseActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		AddressHeaderExpandableListView.OnHeaderUpdateListener
		 {
	/**
	 * Set on each county tap; being static, they outlive this activity instance.
	 */
	public static String zone_id,county_id;  //分区id 县级市id
	private LinearLayout select_address_back;
	private AddressHeaderExpandableListView expandableListView;// 可折叠的listview
	private Context context;      
	private ZoneExpandListViewAdapter expandListViewAdapter;
	private CityListViewAdapter listViewAdapter;
	private int oldPositiion = 0;
	/**
	 * Row of the tapped city; updatePinnedHeader sets it to -1 after reading it once.
	 */
	private int selectPosition = 0;
	private ListView categoryList;
	/**
	 * After netZone this is the same list object as JsonTools.zonelist, so clearing one empties
	 * the other.
	 */
	public static List<Zone> Listzone = null;
	private mainProgressDialog progressDialog;
	private Person person;
	private ConnectivityManager manager;//网络
	private NetworkInfo info; 			//网络状态
	/**
	 * defaultcity is the city id whose zones netZone shows until a city row is tapped.
	 */
	public String defaultcity="1",zonename ,countyname;
	/**
	 * Default city name passed to savaPersonAddress when the user picks a county without tapping a
	 * city.
	 */
	private String cityname="上海市";
	/**
	 * Stays null until netcityMsg gets a reply; netZone parses zones from it.
	 */
	public String cityzoneString=null;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		 manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	     // Network state is read only once; the city tap handler reuses this snapshot, so later
	     // connectivity changes go unseen.
	     info = manager.getActiveNetworkInfo();
		 context = getApplicationContext();
		 person = tianxia_cg_all_Application.getSigOrUid();
		setContentView(R.layout.select_address_item);
		initView();
		progressDialog = new mainProgressDialog(this);
		if(info != null && info.isAvailable()){
			 // An empty uid means no ticket is stored yet; requestCryptonym gets one and then
			 // calls netcityMsg itself, so the city list loads on both paths.
			 if("".equals(person.getUid())){
				 requestCryptonym();
			 }else{
				 netcityMsg();
			 }
	     }else{
	    	 // Without a network nothing is requested and both lists stay empty.
	    	 ToastUtils.showToast(this, R.string.noNetWork,Toast.LENGTH_SHORT);
	     }
	}
	
/*-----------------------------------获取不记名person票据---------------------------------------*/	
	public void requestCryptonym(){
	    progressDialog.StartProgress();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("niming", "niming");
		new OkHttpRequest.Builder()
		.url(URL.url_cryptonym)
		.params(map)
		.tag(this)
		.post(new ResultCallback<String>() {
					@Override
					public void onError(Request arg0, Exception arg1) {
					    ToastUtils.showToast(tianxia_cg_LocationActivity.this, R.string.noNetWork,Toast.LENGTH_SHORT);
					    progressDialog.DismissProgress();
					}
					@Override
					public void onResponse(String jsonStr) {
						SharedPreferences prson = getSharedPreferences("person", MODE_PRIVATE);
						SharedPreferences.Editor editor = prson.edit();
						try {
							JSONObject jsonObject = new JSONObject(jsonStr);
							JSONObject object = jsonObject.getJSONObject("data");
							// A non-numeric status or a missing "data" object throws here and is
							// caught below, so nothing is saved.
							int status = Integer.valueOf(jsonObject.getString("status"));
							// uid and sign are committed only for status 200; person is fetched
							// again before netcityMsg reads its sign and uid.
							if (jsonObject.length() > 0 && status == 200) {
							    editor.putString("uid", object.getString("uid"));
							    editor.putString("sign", object.getString("sign"));
							    editor.commit();
							    person = tianxia_cg_all_Application.getSigOrUid();
							    netcityMsg();
							}
						}catch (Exception e){
							e.printStackTrace();
						}
						// Runs after success, a non-200 status and a parse error alike.
						progressDialog.DismissProgress();
					}
		});
	}
/*-----------------------------------获取全部城市---------------------------------------*/	
	public void netcityMsg(){
		progressDialog.StartProgress();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getSign());
		map.put("uid",person.getUid());
		new OkHttpRequest.Builder()
		.url(URL.url_get_address)
		.params(map)
		.post(new ResultCallback<String>() {
			@Override
			public void onError(Request arg0, Exception arg1) {
				arg1.printStackTrace();
				ToastUtils.showToast(tianxia_cg_LocationActivity.this, R.string.noNetWork,Toast.LENGTH_SHORT);
				progressDialog.DismissProgress();
			}
			@Override
			public void onResponse(String jsonStr) {
				     // The raw JSON is kept so each later city tap can re-parse zones offline.
				     cityzoneString = jsonStr;
				     // Fills JsonTools.city_list, which the adapter and the row click handler both
				     // index by position.
				     JsonTools.ListCitys(jsonStr);
				     listViewAdapter = new CityListViewAdapter(JsonTools.city_list, tianxia_cg_LocationActivity.this, categoryList);
				     categoryList.setAdapter(listViewAdapter);
				     // Shows the zones of defaultcity straight after the cities load.
				     netZone();
				     progressDialog.DismissProgress();
			   }
		});
   }
/*-----------------------------------根据城市id 获取每个城市分区---------------------------------------*/	 
	private void netZone(){
		// Fills JsonTools.zonelist with the zones of the given city id, parsed from
		// cityzoneString.
		JsonTools.ListZone(defaultcity, cityzoneString);
		Listzone = JsonTools.zonelist;
		// With no zones the adapter and listeners are left as they were.
		if (Listzone.size() > 0) {
			expandListViewAdapter = new ZoneExpandListViewAdapter(Listzone, this);
			expandableListView.setAdapter(expandListViewAdapter);
			deployExpandableListView(Listzone.size());
		}
	}
	
	private void initView() {
		select_address_back = (LinearLayout) findViewById(R.id.select_address_back);
		select_address_back.setOnClickListener(this);

		categoryList = (ListView) findViewById(R.id.lv_city_list);

		expandableListView = (AddressHeaderExpandableListView) findViewById(R.id.expand_content_list);

		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectPosition = position;
				 // Shared row index; the back button and a county pick both reset it to 0.
				 tianxia_cg_Data.addressId=position;
				listViewAdapter.notifyDataSetChanged();
				cityname = JsonTools.city_list.get(position).getName();
				defaultcity=JsonTools.city_list.get(position).getCity_id();
				// The previous city's zones are removed first; Listzone points at the same list.
				if(JsonTools.zonelist.size()>0){
				 	JsonTools.zonelist.clear();
				 }
				// netZone makes no request itself, but the cached network snapshot still gates it.
				if(info != null && info.isAvailable()){
					netZone();	
				}else{
					ToastUtils.showToast(tianxia_cg_LocationActivity.this, R.string.noNetWork,Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * 部署ExpandableListView控件
	 */
	private void deployExpandableListView(int expandableListSize) {
		expandableListView.setOnHeaderUpdateListener(this);
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupClickListener(this);
		// A null indicator removes the default expand arrow from group rows.
		expandableListView.setGroupIndicator(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_address_back:
			
			// Both tests pass exactly when the stored city name is non-empty, so the screen closes
			// only once an address exists; otherwise a toast asks for one.
			if(!"".equals(person.getCityname()) || !(person.getCityname().length()== 0)){
				finish();
				 tianxia_cg_Data.addressId=0;
			}else{
				ToastUtils.showToast(context, R.string.selectAddress, Toast.LENGTH_SHORT);
			}
             break;
		default:
			break;
		}
	}

	/*
	 * Header 部分 Adapter
	 */
	@Override
	public View getPinnedHeader() {
		// A new header view is inflated on every call.
		View headerView = getLayoutInflater().inflate(R.layout.select_address_header_item, null);
		headerView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		TextView textView = (TextView) headerView.findViewById(R.id.tv_category_name);
		// The pinned header shows the name of the first visible zone group.
		Zone categoryListData = (Zone) expandListViewAdapter.getGroup(firstVisibleGroupPos);
		textView.setText(categoryListData.getName());
		// Example: first visible group 2 and selectPosition 5 give oldPositiion 5; selectPosition
		// then becomes -1, so later calls take firstVisibleGroupPos.
		oldPositiion=firstVisibleGroupPos<selectPosition?selectPosition:firstVisibleGroupPos;
		selectPosition=-1;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false keeps the default expand and collapse behaviour.
		return false;
	}


	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		 tianxia_cg_Data.addressId=0;
		// Reads JsonTools.zonelist, the list the zone adapter was built from, so group and child
		// positions line up.
		Zone z=JsonTools.zonelist.get(groupPosition);
		zone_id=z.getZone_id();
		zonename=z.getName();
		County c=z.getCountylist().get(childPosition);
		county_id=c.getCounty_id();
		countyname=c.getName();
		// Resets the shared list index whenever a new county is chosen.
		tianxia_cg_all_Application.listIndex=0;
		 setaddress(county_id, zone_id,cityname,zonename,countyname);
		// Returning false leaves click handling to the list; setaddress closes the screen once the
		// reply arrives.
		return false;
	}
	/*
	 地址设定
	 */
	public void setaddress(final String county_id,final String zone_id,final String cityname
			,final String zonename,final String countyname){
		progressDialog.StartProgress();
		HashMap<String, String> map=new HashMap<String, String>();
		// A local person is fetched again here, shadowing the field, so the latest uid and sign
		// are posted.
		Person person=tianxia_cg_all_Application.getSigOrUid();
		map.put("sign",person.getSign());
		map.put("uid",person.getUid());
		map.put("zone_id",zone_id);
		map.put("county_id",county_id);
		new OkHttpRequest.Builder()
		.url(URL.url_set_address)
		.params(map)
		.tag(this)
		.post(new ResultCallback<String>() {
			@Override
			public void onError(Request arg0, Exception arg1) {
			     arg1.printStackTrace();
			     ToastUtils.showToast(tianxia_cg_LocationActivity.this, R.string.noNetWork,Toast.LENGTH_SHORT);
			     progressDialog.DismissProgress();
			}
			@Override
			public void onResponse(String jsonStr) {
				// When Utils.isConnect rejects the reply, nothing is saved and no result is set,
				// but freshCar is still raised and the screen closes.
				if(Utils.isConnect(jsonStr)){
					SharedPreferences prson = context.getSharedPreferences("person", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prson.edit();
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						JSONObject object = jsonObject.getJSONObject("data");
						editor.putString("province_id", object.getString("province_id"));
						editor.putString("city_id", object.getString("city_id"));
						editor.putString("zone_id", object.getString("zone_id"));
						editor.putString("county_id", object.getString("county_id"));
						editor.putString("address", object.getString("address"));
						editor.commit();
					}catch (Exception e){
					    e.printStackTrace();
					}
					
		            // Names go to DBSharedPreferences, while the ids above go to the "person"
		            // preferences.
		            DBSharedPreferences.savaPersonAddress(context, cityname,zonename, countyname);
		            // When opened from "main", the main screen is started (replacing one already open). Otherwise the caller
		            // receives result code 11, and the refresh flags tell the other screens to
		            // reload for the new address.
		            if("main".equals(getIntent().getStringExtra("from"))){
		            	tianxia_cg_LocationActivity.this.startActivity(new Intent(context,tianxia_cg_MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		            }else{
		            	tianxia_cg_Data.shopfresh=true;
		            	tianxia_cg_Data.timerfresh=true;
		            	tianxia_cg_Data.newfresh=true;
		            	tianxia_cg_LocationActivity.this.setResult(11);
		            }
				 }
				// Raised for any reply, whether or not the address was saved.
				tianxia_cg_Data.freshCar=true;
				progressDialog.DismissProgress();
				// Every reply closes the screen; only a network error keeps it open.
				finish();
			}
		
			
		});
	}
}
