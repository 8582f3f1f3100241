/*
 * Settings screen that shows the external cache size and app version, clears the image cache,
 * opens MygoldService and logs the user out. Logout is a chain of three POSTs started from a
 * confirm dialog. getcartadd uploads the local cart items; on success it calls putShopAdd, which
 * uploads the shopping list; on success that calls getcryptonym, which fetches an anonymous uid
 * and sign, stores them, opens the main screen and finishes. Each step deletes its local table
 * only after the server accepts it. progeressDialog is started in getcartadd and dismissed on
 * every failure branch and at the end of the chain.
 */
package com.example.txh_a;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Items;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Entity.tianxia_cg_Goods;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Interaction.DBSharedPreferences;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;
import com.cg.tianxia_Utils.CustomDialog;
import com.cg.tianxia_Utils.NetWorkUtils;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.Utils;
import com.cg.tianxia_Utils.callPrpgressDialog;
import com.cg.tianxia_Utils.mainProgressDialog;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

@SuppressLint({ "ShowToast", "HandlerLeak" })
public class More_Activity extends BaseActivity implements View.OnClickListener {

	private TextView more_cache;
	private Button exit;
	private RelativeLayout title, more_clear_cache;
	private LinearLayout back;
	private TextView titlename, vercode;
	private FinalBitmap finalBitmap;
	// Covers cache clearing only; the logout chain uses progeressDialog instead.
	private callPrpgressDialog progressDialog;
	private tianxia_cg_handleSqlite handsql;
	private TextView tv_MygoldService;
	// External cache directory measured for the size label. Android may return null here, in which
	// case getFolderSize reports 0.
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);
		finalBitmap = FinalBitmap.create(this);
		progressDialog = new callPrpgressDialog(this);
		handsql = new tianxia_cg_handleSqlite(this);
		file = this.getExternalCacheDir();
		// Snapshot that supplies sign, uid and the region ids for both logout uploads.
		person = tianxia_cg_all_Application.getSigOrUid();
		progeressDialog = new mainProgressDialog(this);
		initView();
	}
	
	public String getVersion() {
		// Falls back to "0" when the package lookup fails, so the label then reads "V0".
		String curVersionName = "0";
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			curVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return curVersionName;
	}

	private void initView() {
		exit = (Button) findViewById(R.id.exitlogin);
		vercode = (TextView) findViewById(R.id.vercode);
		more_cache = (TextView) findViewById(R.id.more_cache);
		tv_MygoldService = (TextView)findViewById(R.id.tv_MygoldService);
		exit.setOnClickListener(this);
		title = (RelativeLayout) findViewById(R.id.title);
		more_clear_cache = (RelativeLayout) findViewById(R.id.more_clear_cache);
		back = (LinearLayout) title.findViewById(R.id.imbut_back);
		titlename = (TextView) title.findViewById(R.id.id_bt_personcenter);
		titlename.setText("更多");
		try {
			// Measured here at startup and again in handler after clearing; on failure the label
			// keeps its layout text.
			more_cache.setText(getFormatSize(Double.valueOf(getFolderSize(file))));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		back.setOnClickListener(this);
		more_clear_cache.setOnClickListener(this);
		tv_MygoldService.setOnClickListener(this);
		// For example, a versionName of 1.2 shows as "V1.2".
		vercode.setText("V"+getVersion());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_MygoldService:
			Utils.start_Activity(this, MygoldService.class);
			break;
		case R.id.more_clear_cache:
			// The empty message is posted right after clearCache returns; handler then dismisses
			// the dialog and measures the folder again.
			progressDialog.StartProgress();
			finalBitmap.clearCache();
			handler.sendEmptyMessage(0);
			break;
		case R.id.exitlogin:
			
			// The dialog checks the network again with Utils.isNetworkAvailable, so a connection
			// lost while the dialog is open still stops the upload.
			if(NetWorkUtils.isNetWorkConnected(this)){
				exitLogin();
			}else{
				ToastUtils.showToast(this, R.string.noNetWork, Toast.LENGTH_SHORT);
			}
			
			break;

		case R.id.imbut_back:
			finish();
			break;

		default:
			break;
		}
	}
	public void exitLogin() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定要退出吗？");
		// Confirming starts the three-step upload chain; the dialog is dismissed whether or not
		// the chain started.
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (Utils.isNetworkAvailable(More_Activity.this)) {
							getcartadd();
						} else {
							ToastUtils.showToast(getApplicationContext(),"网络不给力", Toast.LENGTH_SHORT);
						}
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/** 计算缓存的大小 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		try {
			// A null file, or a null result from listFiles, throws inside the try and is caught.
			// The size gathered so far is then returned, which is 0 at the top level.
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				// 如果下面还有文件
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	// Input is in bytes. For example, 300 gives "300.0B", 1536 gives "1.50KB" and 3145728 gives
	// "3.00MB".
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "B";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Double.toString keeps the shortest decimal form, so 1.5 is rounded as 1.5 rather
			// than as a long binary expansion.
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";
	}

	// Created on the UI thread, so handleMessage runs there and may touch the views and the
	// dialog.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.DismissProgress();
			ToastUtils.showToast(More_Activity.this, R.string.clearCache, Toast.LENGTH_SHORT);
			try {
				more_cache.setText(getFormatSize(Double.valueOf(getFolderSize(file))));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Person person;
	// Spinner for the whole logout chain; getcartadd starts it and each end or failure branch of
	// the chain dismisses it.
	private mainProgressDialog progeressDialog;
	
	/** 获取匿名uid+sign */
	public void getcryptonym() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("aaa", "test");
		new OkHttpRequest.Builder().url(URL.url_cryptonym)
				.params(params).post(new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception exception) {
						ToastUtils.showToast(More_Activity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
						progeressDialog.DismissProgress();
					}

					@Override
					public void onResponse(String response) {
						// Utils.isConnect decides success; otherwise Utils.errorMsg supplies the
						// toast text.
						if(Utils.isConnect(response)){
							// The stored person is cleared before the new uid and sign are
							// written, so a parse failure below leaves the preferences without
							// them.
							DBSharedPreferences.cleanPerson(More_Activity.this);
							SharedPreferences prson = getSharedPreferences("person", MODE_PRIVATE);
							SharedPreferences.Editor editor = prson.edit();
							try {
								JSONObject jsonObject = new JSONObject(response);
								JSONObject object = jsonObject
										.getJSONObject("data");
								int resultCode = Integer.valueOf(jsonObject
										.getString("status"));
								if (jsonObject.length() > 0
										&& resultCode == 200) {
									editor.putString("uid",object.getString("uid"));
									editor.putString("sign",object.getString("sign"));
									editor.commit();
									// Only on status 200 does the chain end by opening the main
									// screen, finishing this activity and setting
									// tianxia_cg_Data.freshCar.
									Intent intent = new Intent(More_Activity.this,tianxia_cg_MainActivity.class);
									startActivity(intent);
									finish();
									tianxia_cg_Data.freshCar=true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							ToastUtils.showToast(getApplicationContext(), Utils.errorMsg(response), Toast.LENGTH_SHORT);
						}
						// 结束进度对话框
						progeressDialog.DismissProgress();
					}
				});

	}

	/** 购物车 */
	public void getcartadd() {
		progeressDialog.StartProgress();
		Gson gson = new Gson();
		// Cart items for the person's county, sent as Gson JSON.
		List<Items> items = tianxia_cg_handleSqlite.selectcart(person.getCounty_id());
		String itemslong = null;
		
		// An empty cart sends items as an empty string rather than "[]".
		if (items.size() > 0) {
			itemslong = gson.toJson(items);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("sign", person.getSign());
		params.put("uid", person.getUid());
		params.put("province_id", person.getProvince_id());
		params.put("city_id", person.getCity_id());
		params.put("zone_id", person.getZone_id());
		params.put("county_id", person.getCounty_id());
		if (itemslong != null && itemslong.length() != 0) {
			// Base64.DEFAULT inserts line breaks every 76 characters and ends with a newline; the
			// server receives that exact text.
			params.put("items",
					Base64.encodeToString(itemslong.getBytes(), Base64.DEFAULT));
		} else {
			params.put("items", "");
		}
		new OkHttpRequest.Builder().params(params)
		.url(URL.url_cart_add).tag(this)
		.post(new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception exception) {
				exception.printStackTrace();
				ToastUtils.showToast(More_Activity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
				progeressDialog.DismissProgress();
			}

			@Override
			public void onResponse(String response) {
				if(Utils.isConnect(response)){
					// The local table is cleared only after the server accepts the cart, and then
					// the next step runs.
					handsql.deleteAllQD();
					putShopAdd();
				}else{
					ToastUtils.showToast(getApplicationContext(), Utils.errorMsg(response), Toast.LENGTH_SHORT);
					progeressDialog.DismissProgress();
				}
			}
		});

	}
	/** 吧自己的购物车发送给服务器 */
	public void putShopAdd() {
		// Shopping list for the same county, serialized by changeCar instead of Gson.
		List<tianxia_cg_Goods> list = tianxia_cg_handleSqlite.queryShopping(person.getCounty_id());
		String longitem = null;
		if (list.size() > 0) {
			longitem = changeCar(list);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("sign", person.getSign());
		params.put("uid", person.getUid());
		params.put("province_id", person.getProvince_id());
		params.put("city_id", person.getCity_id());
		params.put("zone_id", person.getZone_id());
		params.put("county_id", person.getCounty_id());
		if (longitem != null && longitem.length() != 0) {
			params.put("items",Base64.encodeToString(longitem.getBytes(), Base64.DEFAULT));		
		} else {		
			params.put("items", "");		
		}
		new OkHttpRequest.Builder()
		.url(URL.url_shop_add).params(params)
		.post(new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception exception) {
				exception.printStackTrace();
				ToastUtils.showToast(More_Activity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
				progeressDialog.DismissProgress();
			}

			@Override
			public void onResponse(String response) {
				if(Utils.isConnect(response)){
					// Clears the local shopping table before the final step, which replaces the
					// stored identity.
					handsql.deleteAllCar();
					getcryptonym();
				}else{
					ToastUtils.showToast(getApplicationContext(), Utils.errorMsg(response), Toast.LENGTH_SHORT);
					progeressDialog.DismissProgress();
				}
			}
		});

	}
	
	// Builds a JSON array by hand with both fields as strings. For example, goods (5, 2) and (7,
	// 1) give [{"goods_id":"5","number":"2"},{"goods_id":"7","number":"1"}]. An empty list would
	// give [], but putShopAdd only calls this for a non-empty list.
	public String changeCar(List<tianxia_cg_Goods> goods) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < goods.size(); i++) {
			// Puts a comma before every entry after the first, so there is no trailing comma.
			if (i > 0) {
				sb.append(",");
			}
			sb.append("{");
			sb.append('"').append("goods_id").append('"').append(":")
					.append('"').append(goods.get(i).getGoods_id()).append('"');
			sb.append(",").append('"').append("number").append('"').append(":")
					.append('"').append(goods.get(i).getGoods_number())
					.append('"');
			sb.append("}");
		}
		sb.append("]");
		return sb.toString();
	}
	
		
}
