/*
 * Shows the shopping cart for the user's current county, using a local SQLite store as the working
 * copy and syncing it with a server. On first view creation, while a global refresh flag is set,
 * the local rows are serialized to a JSON array of goods id and number, Base64-encoded and posted.
 * A success status replaces the county's local cart with the server's list and redraws. The bottom
 * button switches between checkout and delete by its label text, which the edit toggle sets.
 * Delete empties checked rows from the list at once, then posts the removal and reloads from the
 * database if it fails.
 */
package com.cg.tianxia_Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia_Adapter.tianxia_cg_Adapter_ListView_cart;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.shoppingCar;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Entity.tianxia_cg_Goods;
import com.cg.tianxia_MyView.AddressView;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;
import com.cg.tianxia_Utils.CustomDialog;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.Utils;
import com.cg.tianxia_Utils.callPrpgressDialog;
import com.example.txh_a.Person_LoginActivity;
import com.example.txh_a.R;
import com.example.txh_a.tianxia_cg_MainActivity;
import com.example.txh_a.tianxia_cg_WriteDingDanActivity;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ValidFragment", "InflateParams" })
public class tianxia_cg_Fragement_car_goodsAll extends Fragment implements
		View.OnClickListener {
	// 定义变量
	private tianxia_cg_handleSqlite handleSqlite;
	private LinearLayout bt_cart_edit, ll_cart;
	// main_menu_1_num is looked up on the activity held by the application class, not in this
	// fragment's view, so the cart badge can be updated from here.
	private TextView tv_top_edit, main_menu_1_num, shooping_cart_Allprice,
			shopping_cart_buy_or_del;
	private CheckBox cb_cart_all;
	private AddressView listView_cart;
	private tianxia_cg_Adapter_ListView_cart adapter;
	private Button car_goShop;
	private Person person;
	private Context context;
	private callPrpgressDialog dialog;
	// Checked rows re-read from the database just before each delete or checkout.
	private List<shoppingCar> cars;
	private FragmentManager fragmentManager;
	// In-memory copy of the county's cart, replaced wholesale by initData and handed to the
	// adapter; the check-all handlers and the delete dialog change it in place.
	private List<tianxia_cg_Goods> arrayList_cart = new ArrayList<tianxia_cg_Goods>();
	private View view;
	// Prints totals with at least one integer digit and exactly two decimals, e.g. 12.3 becomes
	// "12.30" and 0 becomes "0.00".
	DecimalFormat df = new DecimalFormat("########0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 创建
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so the progress dialog and database helper exist
		// before setData can be called from there.
		fragmentManager = getActivity().getSupportFragmentManager();
		main_menu_1_num = (TextView) tianxia_cg_all_Application.activity
				.findViewById(R.id.main_menu_1_num);
		dialog = new callPrpgressDialog(getActivity());
		handleSqlite = new tianxia_cg_handleSqlite(getActivity());
		context = getActivity().getApplicationContext();
	}

	/**
	 * 同步购物车
	 */
	public void setData(String items) {
		dialog.StartProgress();
		Map<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("province_id", person.getProvince_id());
		map.put("city_id", person.getCity_id());
		map.put("zone_id", person.getZone_id());
		map.put("county_id", person.getCounty_id());
		// An empty cart is sent as an empty items value without encoding; otherwise Base64.DEFAULT
		// is used, which adds line breaks every 76 characters and at the end.
		if ("".equals(items)) {
			map.put("items", items);
		} else {
			map.put("items", Base64.encodeToString(items.getBytes(), Base64.DEFAULT));
		}
		new OkHttpRequest.Builder().url(URL.url_shop_add).params(map)
				.post(new ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						dialog.DismissProgress();
						// 同步失败时显示本地的购物车
						initData();
						ToastUtils.showToast(getActivity(), "网络不给力", Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// Only status "200" touches local data; any other status just
							// dismisses the progress dialog and leaves the page as it was.
							if ("200".equals(object.getString("status"))) {
								// The county's rows are cleared first so the server list replaces
								// the local cart instead of adding to it.
								handleSqlite.deleteZoneCar(person
										.getCounty_id());
								updataSQL(object);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dialog.DismissProgress();
					}
				});
	}

	/**
	 * 删除购物车
	 */
	public void delData(String items) {
		dialog.StartProgress();
		Map<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("province_id", person.getProvince_id());
		map.put("city_id", person.getCity_id());
		map.put("zone_id", person.getZone_id());
		map.put("county_id", person.getCounty_id());
		map.put("items", Base64.encodeToString(items.getBytes(), Base64.DEFAULT));
		new OkHttpRequest.Builder().url(URL.url_shop_del).params(map)
				.post(new ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						// On a network error the rows taken out of the list come back from the database, and
						// the page stays in delete mode.
						arg1.printStackTrace();
						dialog.DismissProgress();
						initData();
						shopping_cart_buy_or_del.setText("删除");
						ToastUtils.showToast(getActivity(), "网络不给力", Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if ("200".equals(object.getString("status"))) {
								// On success the local rows go too and the badge is recomputed
								// from what remains in the database.
								handleSqlite

								.deleteCar(person.getCounty_id());
								main_menu_1_num.setText(handleSqlite
										.queryCarCountMain(person
												.getCounty_id()));
							} else {
								// 删除失败时已移出列表的行从数据库恢复
								initData();
								shopping_cart_buy_or_del.setText("删除");
								ToastUtils.showToast(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dialog.DismissProgress();
					}
				});
	}

	/**
	 * 刷新购物车
	 */
	public void updataSQL(JSONObject object) {
		try {
			JSONObject data = object.getJSONObject("data");
			JSONArray array = data.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject car = array.getJSONObject(i);
				tianxia_cg_handleSqlite.insert(car.getString("goods_id"),
						car.getString("name"), car.getString("unit_num"),
						car.getString("price"), car.getString("img_thumb"),
						car.getInt("shop_number"),
						String.valueOf(Double.valueOf(car.getString("price"))
								* Integer.valueOf(car.getString("shop_number"))),
						car.getString("price_difference"),
						car.getString("buy_give"),
						car.getString("buy_present"), person.getProvince_id(),
						person.getCity_id(), person.getZone_id(),
						person.getCounty_id(), car.getString("stock"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化布局文件
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.shopping_car, null);
		// The current user is fetched again each time the view is built, since the county id
		// scopes every query below.
		person = tianxia_cg_all_Application.getSigOrUid();
		arrayList_cart = tianxia_cg_handleSqlite.queryShopping(person
				.getCounty_id());
		initView();
		// The global flag is cleared after one sync, so later view creations show the local cart
		// without posting.
		if (tianxia_cg_Data.freshCar) {
			if (arrayList_cart.size() < 1) {
				setData("");
			} else {
				setData(changeCar(arrayList_cart));
			}
			tianxia_cg_Data.freshCar = false;
		}
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Coming back into view always leaves edit mode and reloads, so the button label and total
		// match the database again.
		if (hidden != true) {
			person = tianxia_cg_all_Application.getSigOrUid();
			tv_top_edit.setText("编辑");
			shooping_cart_Allprice.setVisibility(View.VISIBLE);
			initData();
		}
	}

	public void initView() {
		bt_cart_edit = (LinearLayout) view.findViewById(R.id.bt_cart_edit); // 编辑事件
		tv_top_edit = (TextView) view.findViewById(R.id.tv_top_edit);// 编辑文本
		bt_cart_edit.setOnClickListener(this);
		car_goShop = (Button) view.findViewById(R.id.car_goShop);// 去逛逛
		car_goShop.setOnClickListener(this);
		shooping_cart_Allprice = (TextView) view
				.findViewById(R.id.shooping_cart_Allprice);// 合计价格
		shopping_cart_buy_or_del = (TextView) view
				.findViewById(R.id.shopping_cart_buy_or_del);// 删除，购买
		cb_cart_all = (CheckBox) view.findViewById(R.id.cb_cart_all);// 全选
		listView_cart = (AddressView) view.findViewById(R.id.listView_cart);// 列表
		ll_cart = (LinearLayout) view.findViewById(R.id.car_null);// 购物车为空View
		shopping_cart_buy_or_del.setOnClickListener(this);
		cb_cart_all.setOnClickListener(this);
		view.findViewById(R.id.ll_allcheck_car).setOnClickListener(this);

	}

	// Rebuilds the list from the database, sets the check-all box, the badge and the empty view,
	// and gives a fresh adapter the footer views so it can update totals when single rows change.
	private void initData() {
		arrayList_cart = tianxia_cg_handleSqlite.queryShopping(person
				.getCounty_id());
		int count = 0;
		for (int i = 0; i < arrayList_cart.size(); i++) {
			if ("true".equals(arrayList_cart.get(i).getGoods_check())) {
				count++;
			}
		}
		// Check-all is ticked only when every row is checked; with 3 rows and 2 checked it is
		// cleared. An empty cart gives 0 == 0, so the box is ticked.
		if (count == arrayList_cart.size()) {
			cb_cart_all.setChecked(true);
		} else {
			cb_cart_all.setChecked(false);
		}
		if (arrayList_cart.size() > 0) {
			main_menu_1_num.setVisibility(View.VISIBLE);
			main_menu_1_num.setText(handleSqlite.queryCarCountMain(person
					.getCounty_id()));
		} else {
			main_menu_1_num.setVisibility(View.GONE);
		}
		if (arrayList_cart.size() < 1) {
			ll_cart.setVisibility(View.VISIBLE);
		} else {
			ll_cart.setVisibility(View.GONE);
			adapter = new tianxia_cg_Adapter_ListView_cart(getActivity(),
					arrayList_cart, shooping_cart_Allprice,
					shopping_cart_buy_or_del, ll_cart, cb_cart_all);
			listView_cart.setAdapter(adapter);
			// 用来刷新listView的数据.
			adapter.notifyDataSetChanged();
			// setNumMon overwrites the button label with the checkout text, which is why the
			// callers in delete mode set it back to the delete label afterwards.
			setNumMon();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The edit label itself is the mode flag. Entering edit mode hides the total and turns the
		// button into delete; leaving calls setNumMon to restore the checkout label with its
		// count.
		case R.id.bt_cart_edit:
			// 编辑事件
			if ("编辑".equals(tv_top_edit.getText().toString())) {
				tv_top_edit.setText("完成");
				shooping_cart_Allprice.setVisibility(View.INVISIBLE);
				shopping_cart_buy_or_del.setText("删除");
			} else {
				tv_top_edit.setText("编辑");
				shooping_cart_Allprice.setVisibility(View.VISIBLE);
				setNumMon();
			}
			break;
		// The row area around the checkbox flips the box by hand, while a click on the box itself
		// has already toggled it, so the next case reads the new state directly.
		case R.id.ll_allcheck_car:
			if (!cb_cart_all.isChecked()) {
				cb_cart_all.setChecked(true);
				// Both the database and the in-memory list are updated so the adapter's rows and
				// the database totals agree.
				handleSqlite.carAllCheck(person.getCounty_id(), "true");
				for (int i = 0; i < arrayList_cart.size(); i++) {
					arrayList_cart.get(i).setGoods_check("true");
				}
			} else {
				cb_cart_all.setChecked(false);
				handleSqlite.carAllCheck(person.getCounty_id(), "false");
				for (int i = 0; i < arrayList_cart.size(); i++) {
					arrayList_cart.get(i).setGoods_check("false");
				}
			}
			// Totals are refreshed only outside edit mode; in edit mode that would replace the
			// delete label.
			if ("编辑".equals(tv_top_edit.getText().toString())) {
				setNumMon();
			}
			if (adapter != null)
				adapter.notifyDataSetChanged();
			break;
		case R.id.cb_cart_all: {
			if (!cb_cart_all.isChecked()) {
				handleSqlite.carAllCheck(person.getCounty_id(), "false");
				for (int i = 0; i < arrayList_cart.size(); i++) {
					arrayList_cart.get(i).setGoods_check("false");
				}
			} else {
				handleSqlite.carAllCheck(person.getCounty_id(), "true");
				for (int i = 0; i < arrayList_cart.size(); i++) {
					arrayList_cart.get(i).setGoods_check("true");
				}
			}
			if ("编辑".equals(tv_top_edit.getText().toString())) {
				setNumMon();
			}
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}

			break;
		case R.id.car_goShop:
			// 逛逛事件
			tianxia_cg_MainActivity parentActivity  = (tianxia_cg_MainActivity) getActivity();
			parentActivity.setTabselect(0);
			break;
		case R.id.shopping_cart_buy_or_del: {
			// The label decides the action: the delete text runs the delete flow, any checkout
			// text runs checkout.
			if (shopping_cart_buy_or_del.getText().toString().equals("删除")) {
				// Network is checked before the confirm dialog, because confirming removes rows
				// from the list before the request is sent.
				if (Utils.isNetworkAvailable(getActivity())) {
					cars = handleSqlite
							.queryCheckShopping(person.getCounty_id());
					if (cars.size() > 0) {
						// 调用删除方法
						getdeleteshopDialog(changeJson(cars));
					} else {
						ToastUtils.showToast(getActivity(), "请选择商品", Toast.LENGTH_SHORT);
					}
				} else {
					ToastUtils.showToast(context, "网络不给力", Toast.LENGTH_SHORT);
				}

			} else {

				// Uses the same count shown on the checkout button; zero checked goods stops here.
				if (tianxia_cg_handleSqlite.queryCarNum(person.getCounty_id()) <= 0) {

					ToastUtils.showToast(getActivity(), "请选择商品", Toast.LENGTH_SHORT);
					return;
				}
				// A uid whose first character is "N" is sent to the login screen instead of
				// checkout.
				if ("N".equals(String.valueOf(person.getUid().charAt(0)))) {
					startActivity(new Intent(getActivity(),
							Person_LoginActivity.class));
				} else {
					// Only role "4" may place an order; judgeSC is set to 1 before the order page
					// opens with the checked items as JSON, request code 1.
					if (person.getRole_id().equals("4")) {
						tianxia_cg_Data.judgeSC = 1;
						cars = handleSqlite.queryCheckShopping(
								person.getCounty_id());
						Intent intent = new Intent(getActivity(),
								tianxia_cg_WriteDingDanActivity.class);
						intent.putExtra("items",changeJson(cars));
						this.startActivityForResult(intent, 1);
					} else {
						ToastUtils.showToast(getActivity(),
								"请您切换买家账号方可采购", Toast.LENGTH_SHORT);
					}
				}

			}

		}
			break;
		}
	}

	// 删除的dialog
	public void getdeleteshopDialog(final String cars) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("是否删除该货品？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Walks backwards so remove(i) does not shift an unvisited row into index
						// i; going forward over [A checked, B checked, C], removing A would move B
						// to index 0 and skip it.
						for (int i = arrayList_cart.size() - 1; i >= 0; i--) {
							if ("true".equals(arrayList_cart.get(i)
									.getGoods_check())) {
								arrayList_cart.remove(i);
							}
						}
						delData(cars);
						// When every row was removed the empty view and hidden badge show at once,
						// without waiting for the server reply.
						if (arrayList_cart.size() == 0) {
							ll_cart.setVisibility(View.VISIBLE);
							main_menu_1_num.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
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

	// 设置底部的个数和金额
	public void setNumMon() {
		int allgooodshelf_num = tianxia_cg_handleSqlite
				.queryCarNum(person.getCounty_id());
		double allgoodshelf_money = tianxia_cg_handleSqlite
				.queryCarMoney(person.getCounty_id());
		shooping_cart_Allprice.setText("合计:￥" + df.format(allgoodshelf_money));
		shopping_cart_buy_or_del.setText("去结算" + "(" + allgooodshelf_num + ")");
	}

	// 选中时切换fragment
	public void setTabselect(int index) {
		FragmentTransaction transactio = fragmentManager.beginTransaction();
		// 先隐藏当前fragment，防止重叠。
		hideFragmnets(transactio);
		switch (index) {
		case 0:
			// 如果fragment1为空，则创建一个并添加到界面上
			if (tianxia_cg_all_Application.fragment1 == null) {
				tianxia_cg_all_Application.fragment1 = new tianxia_cg_Fragment_main();
				transactio.add(R.id.show_layout,
						tianxia_cg_all_Application.fragment1);
			} else {
				// 如果不为空，则直接将它显示出来
				transactio.show(tianxia_cg_all_Application.fragment1);
			}
			break;
		}
		transactio.commit();
	}

	// 隐藏当前fragment
	private void hideFragmnets(FragmentTransaction transactio) {
		if (this != null) {
			transactio.hide(this);
		}
	}

	/**
	 * 解析成json格式数据
	 */
	public String changeJson(List<shoppingCar> cars) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < cars.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("{");
			sb.append('"').append("goods_id")
					.append('"').append(":")
					.append('"')
					.append(cars.get(i).getCar_id()).append('"');
			sb.append(",");
			sb.append('"').append("number")
					.append('"').append(":")
					.append('"')
					.append(cars.get(i).getCar_number()).append('"');
			sb.append("}");
		}
		sb.append("]");
		return sb.toString();
	}

	// Same array shape as changeJson, but built from the in-memory goods list for the initial
	// sync.
	public String changeCar(List<tianxia_cg_Goods> cars) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < cars.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("{");
			sb.append('"').append("goods_id")
					.append('"').append(":")
					.append('"')
					.append(cars.get(i).getGoods_id()).append('"');
			sb.append(",");
			sb.append('"').append("number")
					.append('"').append(":")
					.append('"')
					.append(cars.get(i).getGoods_number()).append('"');
			sb.append("}");
		}
		sb.append("]");
		return sb.toString();
	}

}
