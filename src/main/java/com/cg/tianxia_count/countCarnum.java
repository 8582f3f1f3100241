/*
 * Opens the quantity dialog for one product, writes the chosen count into the cart database, and
 * then refreshes the counters the caller passed in. Each constructor stores its views and opens
 * the dialog straight away, so creating an instance is what shows it. On OK, a count above stock
 * keeps the dialog open, a positive count updates or inserts the cart row, and zero deletes it.
 * After that, the cart total, the search badge and the list adapter are refreshed. Every cart
 * query is scoped by the county_id saved in the "person" preferences, read with "" as the default.
 */
package com.cg.tianxia_count;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.Interface.changStatus;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.tianxia_cg_Goods;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;
import com.cg.tianxia_Utils.Toast.SelectNumberDialog;
import com.example.txh_a.R;

import java.text.DecimalFormat;

@SuppressLint("ShowToast")
public class countCarnum {

	private Context context;
	private TextView seek_car_num;
	private changStatus listener;
	private int position;
	/**
	 * Formats with two decimals and at least one integer digit, so 37.5 becomes "37.50" and 0.5
	 * becomes "0.50".
	 */
	private DecimalFormat df = new DecimalFormat("########0.00");
	private BaseAdapter adapter;
	private TextView shooping_cart_Allprice;
	private TextView shopping_cart_buy_or_del;
	private tianxia_cg_Goods cg_good;
	private SharedPreferences prson;
	/**
	 * Looked up when the instance is created, from the activity held on the application class, so
	 * that activity must already contain this view.
	 */
	private TextView main_menu_1_num = (TextView) tianxia_cg_all_Application.activity
			.findViewById(R.id.main_menu_1_num);

	// 购物车数据库操作
	private tianxia_cg_handleSqlite handleSqlite;

	public countCarnum(Context context, tianxia_cg_Goods cg_good, int num,
			BaseAdapter adapter, int stock) {
		this.context = context;
		this.cg_good = cg_good;
		this.adapter = adapter;
		prson = context.getSharedPreferences("person",
				Context.MODE_PRIVATE);
		handleSqlite = new tianxia_cg_handleSqlite(context);
		getSelectNumberDialog(num, stock);

	}

	public countCarnum(Context context, tianxia_cg_Goods cg_good, int num,
			BaseAdapter adapter, TextView seek_car_num, int stock) {
		this.context = context;
		this.seek_car_num = seek_car_num;
		this.cg_good = cg_good;
		this.adapter = adapter;
		prson = context.getSharedPreferences("person",
				Context.MODE_PRIVATE);
		handleSqlite = new tianxia_cg_handleSqlite(context);
		getSelectNumberDialog(num, stock);

	}

	/**
	 * Cart-page variant. It is the only constructor that sets listener, and deleteCar uses a
	 * non-null shooping_cart_Allprice as the sign that listener is set.
	 */
	public countCarnum(Context context, tianxia_cg_Goods cg_good, int num,
			BaseAdapter adapter, TextView shooping_cart_Allprice,
			TextView shopping_cart_buy_or_del, int stock,
			changStatus listener, int position) {
		this.context = context;
		this.cg_good = cg_good;
		this.adapter = adapter;
		this.shooping_cart_Allprice = shooping_cart_Allprice;
		this.shopping_cart_buy_or_del = shopping_cart_buy_or_del;
		this.listener = listener;
		this.position = position;
		prson = context.getSharedPreferences("person",
				Context.MODE_PRIVATE);
		handleSqlite = new tianxia_cg_handleSqlite(context);
		getSelectNumberDialog(num, stock);

	}

	public void getSelectNumberDialog(int num, final int stock) {
		final SelectNumberDialog.Builder builder = new SelectNumberDialog.Builder(
				context, num, stock);
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// getNum() is read after SelectNumberDialog's OK handler has parsed the edit box,
				// so it reflects a typed value.
				if (builder.getNum() > 0) {
					if (builder.getNum() > stock) {
						// 库存不足时保持对话框打开
						Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
						return;
					}
					// 添加到购物车
					handleSqlCar(builder.getNum(), cg_good);
				} else if (builder.getNum() == 0) {
					// 从购物车删除商品
					deleteCar(cg_good);
				}
				// Each refresh runs only for the constructor that supplied the matching view.
				if (shooping_cart_Allprice != null) {
					setNumMon();
				}
				if (seek_car_num != null) {
					setcarNum();
				}
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public void handleSqlCar(int num, tianxia_cg_Goods cg_good) {
		// An existing row for this goods id and county is updated in place. The subtotal is price
		// times count; for example, price "12.5" with count 3 gives "37.50".
		if (tianxia_cg_handleSqlite.selectShoppingNum(
				String.valueOf(cg_good.getGoods_id()),
				prson.getString("county_id", "")) > 0) {
			tianxia_cg_handleSqlite.updateCarNum(String.valueOf(cg_good.getGoods_id()),
					String.valueOf(num),
					df.format(Double.valueOf(cg_good.getGoods_price()) * num),
					prson.getString("county_id", ""));
			main_menu_1_num.setText(handleSqlite.queryCarCountMain(prson
					.getString("county_id", "")));
		} else {
			// Makes the badge visible for a new row, because deleteCar hides it once the cart
			// becomes empty.
			main_menu_1_num.setVisibility(View.VISIBLE);
			tianxia_cg_handleSqlite.insert(String.valueOf(cg_good.getGoods_id()),
					cg_good.getGoods_name(), cg_good.getGoods_unit_num(),
					cg_good.getGoods_price(), cg_good.getGoods_imge(),num,
					df.format(Double.valueOf(cg_good.getGoods_price()) * num),
					cg_good.getGoods_price_difference(),
					cg_good.getGoods_buy_give(), cg_good.getGoods_buy_present(),
					prson.getString("province_id", ""),
					prson.getString("city_id", ""),
					prson.getString("zone_id", ""),
					prson.getString("county_id", ""),
					cg_good.getGoods_stock() + "");
			main_menu_1_num.setText(handleSqlite.queryCarCountMain(prson
					.getString("county_id", "")));
		}
	}

	public void deleteCar(tianxia_cg_Goods goodBean) {
		handleSqlite.deleteShopping(goodBean.getGoods_id());
		// Hides the main badge once the last item in this county is removed; otherwise it shows
		// the new count.
		if (tianxia_cg_handleSqlite.queryShoppingCarCount(prson
				.getString("county_id", "")) < 1) {
			main_menu_1_num.setVisibility(View.GONE);
		} else {
			main_menu_1_num.setText(handleSqlite.queryCarCountMain(prson
					.getString("county_id", "")));
		}
		if (shooping_cart_Allprice != null) {
			listener.carStatus(position);
		}
	}

	public void setNumMon() {
		// While the button reads the delete-mode label, the totals are not rewritten, so the label
		// is not overwritten with the checkout text.
		if (!"删除".equals(shopping_cart_buy_or_del.getText().toString())) {
			int allgooodshelf_num = tianxia_cg_handleSqlite
					.queryCarNum(prson.getString("county_id", ""));
			double allgoodshelf_money = tianxia_cg_handleSqlite
					.queryCarMoney(prson.getString("county_id", ""));
			shooping_cart_Allprice.setText("合计:￥"
					+ df.format(allgoodshelf_money));
			shopping_cart_buy_or_del.setText("去结算(" + allgooodshelf_num + ")");
		}
	}

	public void setcarNum() {
		if (tianxia_cg_handleSqlite.queryShoppingCarCount(prson
				.getString("county_id", "")) > 0) {
			seek_car_num.setVisibility(View.VISIBLE);
			seek_car_num.setText(handleSqlite.queryCarCountMain(prson
					.getString("county_id", "")));
		} else {
			seek_car_num.setVisibility(View.GONE);
		}
	}

}
