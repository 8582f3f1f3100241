/*
 * Binds the shopping cart list to rows and keeps the row quantities, the total and the checkout
 * label in step with the local SQLite cart. Each row's item comes from the shared list, but its
 * quantity and subtotal are read from the database by goods id and the "county_id" stored in the
 * "person" preferences. Row listeners change the item's check flag in both the list and the
 * database, add or remove units within stock, open the goods details screen, or pass the item to
 * countCarnum. After each change, setNumMon recomputes the total and notifyDataSetChanged redraws
 * the rows. Removing the last unit deletes the local row, posts the removal to the server through
 * delData and drops the item from the list. The empty-cart panel and the main menu badge are
 * switched whenever the list runs empty.
 */
package com.cg.tianxia_Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.Interface.changStatus;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.tianxia_cg_Goods;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_count.countCarnum;
import com.example.txh_a.GoodsDetailsActivity;
import com.example.txh_a.R;
import com.example.txh_a.tianxia_cg_MainActivity;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 购物车适配器
 */
public class tianxia_cg_Adapter_ListView_cart extends BaseAdapter implements
		changStatus {

	/**
	 * Panel shown when the cart list is empty and hidden while it has rows.
	 */
	private LinearLayout ll_cart;
	/**
	 * Row data, changed in place by the listeners (check flags, removals), so the caller's list
	 * sees every change.
	 */
	public List<tianxia_cg_Goods> arrayList;
	private FinalBitmap finalBitmap;
	private Context context;
	/**
	 * Holder of the row most recently bound by getView; listeners capture position instead, so
	 * they never depend on this field.
	 */
	private HolderView holderView = null;
	/**
	 * Bitmap from R.drawable.cargo, passed to FinalBitmap with each row's image URL.
	 */
	private BitmapDrawable bitmapDrawable;
	/**
	 * Select-all box: cleared as soon as any item is unchecked, set by checkStatus once every item
	 * is checked.
	 */
	private CheckBox cb_cart_all;
	private TextView tv_cart_Allprice;
	/**
	 * Its text also serves as a mode flag: while it reads "删除", setNumMon leaves both it and the
	 * total unchanged.
	 */
	private TextView shopping_cart_buy_or_del;
	/**
	 * Cart count badge, looked up in the application's stored activity, so that activity must
	 * already be set and hold this view when the adapter is built.
	 */
	private TextView main_menu_1_num;
	/**
	 * Two decimals with at least one integer digit, e.g. 3.5 becomes "3.50" and 0.456 becomes
	 * "0.46".
	 */
	DecimalFormat df = new DecimalFormat("########0.00");
	private tianxia_cg_handleSqlite handleSqlite;
	/**
	 * Supplies the county_id that scopes every cart query, plus the session and region values sent
	 * by delData.
	 */
	private SharedPreferences person;

	public tianxia_cg_Adapter_ListView_cart() {
		super();
	}

	public tianxia_cg_Adapter_ListView_cart(
			Context context,
			List<tianxia_cg_Goods> arrayList,
			TextView tv_cart_Allprice,
			TextView shopping_cart_buy_or_del,
			LinearLayout ll_cart,
			CheckBox cb_cart_all) {
		super();
		this.bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.cargo);
		this.finalBitmap = FinalBitmap.create(context);
		this.main_menu_1_num = (TextView) tianxia_cg_all_Application.activity.findViewById(R.id.main_menu_1_num);
		this.handleSqlite=new tianxia_cg_handleSqlite(context);
		this.person = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		this.context = context;
		this.cb_cart_all = cb_cart_all;
		this.ll_cart = ll_cart;
		this.arrayList = arrayList;
		this.tv_cart_Allprice = tv_cart_Allprice;
		this.shopping_cart_buy_or_del = shopping_cart_buy_or_del;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows.
		return arrayList == null || arrayList.size() == 0 ? 0 : arrayList
				.size();
	}

	@Override
	public Object getItem(int position) {
		// No item objects or ids are exposed; rows are read straight from arrayList by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// Inflate and cache the row's views only when there is no recycled view to reuse;
		// otherwise reuse the holder stored in the tag.
		if (view == null) {
			holderView = new HolderView();
			view = LayoutInflater.from(context).inflate(
					R.layout.shopping_car_info, null);
			holderView.shopping_car_check = (LinearLayout) view
					.findViewById(R.id.shopping_car_check);
			holderView.shopping_car_info_choice = (CheckBox) view
					.findViewById(R.id.shopping_car_info_choice);
			holderView.shopping_car_info_img = (ImageView) view
					.findViewById(R.id.shopping_car_info_img);
			holderView.shopping_car_info_name = (TextView) view
					.findViewById(R.id.shopping_car_info_name);
			holderView.shopping_car_unit_num = (TextView) view
					.findViewById(R.id.shopping_car_unit_num);
			holderView.shopping_car_info_price = (TextView) view
					.findViewById(R.id.shopping_car_info_price);
			holderView.shopping_car_difference = (TextView) view
					.findViewById(R.id.shopping_car_difference);
			holderView.shopping_car_info_num = (TextView) view
					.findViewById(R.id.shopping_car_info_num);
			holderView.shopping_car_xj = (TextView) view
			.findViewById(R.id.shopping_car_xj);
			holderView.shopping_car_song = (TextView) view
			.findViewById(R.id.shopping_car_song);
			holderView.shopping_car_zeng = (TextView) view
			.findViewById(R.id.shopping_car_zeng);
			holderView.shopping_jia_btn = (LinearLayout) view
			.findViewById(R.id.shopping_jia_btn);
			holderView.shopping_jian_btn= (LinearLayout) view
			.findViewById(R.id.shopping_jian_btn);
			holderView.shopping_difference = (LinearLayout) view
			.findViewById(R.id.shopping_difference);
			holderView.shopping_song = (LinearLayout) view
			.findViewById(R.id.shopping_song);
			holderView.shopping_zeng = (LinearLayout) view
			.findViewById(R.id.shopping_zeng);
			holderView.shopping_cart_Lin = (LinearLayout) view
			.findViewById(R.id.shopping_cart_Lin);
			holderView.tv_click_car = (TextView) view
					.findViewById(R.id.tv_click_car);
			view.setTag(holderView);
		} else {
			holderView = (HolderView) view.getTag();
		}

		// Refreshed on every bind so the empty panel and the badge follow the current list size.
		if (arrayList.size() < 1) {
			ll_cart.setVisibility(View.VISIBLE);
			main_menu_1_num.setVisibility(View.GONE);
		} else {
			ll_cart.setVisibility(View.GONE);
			main_menu_1_num.setVisibility(View.VISIBLE);
		}
		
		// Opens the goods details screen with request code 5, passing the goods id and the item's
		// region ids under "car_bundle"; context must be a tianxia_cg_MainActivity for the cast to
		// work.
		holderView.tv_click_car.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						GoodsDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("gid", String.valueOf(arrayList.get(position).getGoods_id()));
				bundle.putString("province_id", arrayList.get(position).getProvince_id());
				bundle.putString("city_id", arrayList.get(position).getCity_id());
				bundle.putString("zone_id", arrayList.get(position).getZone_id());
				bundle.putString("county_id", arrayList.get(position).getCounty_id());
				intent.putExtra("car_bundle", bundle);
				((tianxia_cg_MainActivity) context).startActivityForResult(intent,
						5);
			}
		});
		
		// The check flag is a string; only "true" counts as checked, and any other value, null
		// included, shows unchecked.
		if ("true".equals(arrayList.get(position).getGoods_check())) {
			holderView.shopping_car_info_choice.setChecked(true);
		} else {
			holderView.shopping_car_info_choice.setChecked(false);
		}
		
		String url=arrayList.get(position).getGoods_imge();
		finalBitmap.display(holderView.shopping_car_info_img, url, null, bitmapDrawable.getBitmap());

		if (arrayList.size()>0&&arrayList!=null) {
			// The difference must parse as an integer: "2" shows "已省2元", "0" hides the row, and
			// non-numeric text throws NumberFormatException.
			if (Integer.valueOf(arrayList.get(position).getGoods_price_difference())>0) {
				holderView.shopping_difference.setVisibility(View.VISIBLE);
				holderView.shopping_car_difference.setText("已省"+arrayList.get(position).getGoods_price_difference()+"元");
			}else {
				holderView.shopping_difference.setVisibility(View.GONE);
			}

			// The two gift lines are shown only when their text is non-null and non-empty.
			if (arrayList.get(position).getGoods_buy_give()!=null&&arrayList.get(position).getGoods_buy_give().length()>0) {
				holderView.shopping_song.setVisibility(View.VISIBLE);
				holderView.shopping_car_song.setText(arrayList.get(position).getGoods_buy_give());
			}else {
				holderView.shopping_song.setVisibility(View.GONE);
			}

			if (arrayList.get(position).getGoods_buy_present()!=null&&arrayList.get(position).getGoods_buy_present().length()>0) {
				holderView.shopping_zeng.setVisibility(View.VISIBLE);
				holderView.shopping_car_zeng.setText(arrayList.get(position).getGoods_buy_present());
			}else {
				holderView.shopping_zeng.setVisibility(View.GONE);
			}

			holderView.shopping_car_info_name.setText(arrayList.get(position).getGoods_name());
			holderView.shopping_car_unit_num.setText(arrayList.get(position).getGoods_unit_num());
			holderView.shopping_car_info_price.setText("￥"+arrayList.get(position).getGoods_price());
			// Quantity and subtotal come from the database rather than the goods object, so they
			// show the latest plus, minus or typed update.
			holderView.shopping_car_info_num.setText(String.valueOf(handleSqlite.selectShoppingNum(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", ""))));
			holderView.shopping_car_xj.setText(df.format(handleSqlite.selectShoppingXj(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", ""))));
			
			holderView.shopping_car_info_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							GoodsDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("gid", String.valueOf(arrayList.get(position).getGoods_id()));
					bundle.putString("province_id", arrayList.get(position).getProvince_id());
					bundle.putString("city_id", arrayList.get(position).getCity_id());
					bundle.putString("zone_id", arrayList.get(position).getZone_id());
					bundle.putString("county_id", arrayList.get(position).getCounty_id());
					intent.putExtra("car_bundle", bundle);
					((tianxia_cg_MainActivity) context).startActivityForResult(intent,
							5);
				}
			});

			// The checkbox and the surrounding layout toggle the same way. Unchecking clears
			// select-all at once, while checking asks checkStatus whether every item is now
			// checked.
			holderView.shopping_car_info_choice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("true".equals(arrayList.get(position).getGoods_check())) {
						arrayList.get(position).setGoods_check("false");
						handleSqlite.updateCarCheck(
								person.getString("county_id", ""),
								String.valueOf(arrayList.get(position).getGoods_id()), "false");
						cb_cart_all.setChecked(false);
					} else {
						arrayList.get(position).setGoods_check("true");
						handleSqlite.updateCarCheck(
								person.getString("county_id", ""),
								String.valueOf(arrayList.get(position).getGoods_id()), "true");
						checkStatus(arrayList);
					}
					setNumMon();
					notifyDataSetChanged();
				}
			});
			
			holderView.shopping_car_check.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if ("true".equals(arrayList.get(position).getGoods_check())) {
						arrayList.get(position).setGoods_check("false");
						handleSqlite.updateCarCheck(
								person.getString("county_id", ""),
								String.valueOf(arrayList.get(position).getGoods_id()), "false");
						cb_cart_all.setChecked(false);
					} else {
						arrayList.get(position).setGoods_check("true");
						handleSqlite.updateCarCheck(
								person.getString("county_id", ""),
								String.valueOf(arrayList.get(position).getGoods_id()), "true");
						checkStatus(arrayList);
					}
					setNumMon();
					notifyDataSetChanged();
				}
			});
			
			holderView.shopping_jia_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Adds a unit only while the stored count is below stock. The new subtotal is
					// the old one plus the unit price, e.g. count 2, subtotal 10.00, price 5 gives
					// count 3 and "15.00".
					if(handleSqlite.selectShoppingNum(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", ""))<arrayList.get(position).getGoods_stock()){
						handleSqlite.updateCarNum(String.valueOf(arrayList.get(position).getGoods_id()), String.valueOf(handleSqlite.selectShoppingNum(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", ""))+1), df.format(handleSqlite.selectShoppingXj(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", ""))+Double.valueOf(arrayList.get(position).getGoods_price())), person.getString("county_id", null));
						// The badge takes the cart count from queryCarCountMain after the update.
						main_menu_1_num.setText(handleSqlite.queryCarCountMain(person.getString("county_id", "")));
						setNumMon();
						notifyDataSetChanged();
					}else {
						ToastUtils.showToast(context, "库存不足", Toast.LENGTH_SHORT);
					}
				}
			});
			
			holderView.shopping_cart_Lin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Hands the item, its stored count, its stock and its position to countCarnum,
					// along with this adapter and the total and checkout views it may refresh.
					new countCarnum(context, 
							arrayList.get(position),
							handleSqlite.selectShoppingNum(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", "")),
							tianxia_cg_Adapter_ListView_cart.this,
							tv_cart_Allprice,
							shopping_cart_buy_or_del,
							arrayList.get(position).getGoods_stock(), 
							tianxia_cg_Adapter_ListView_cart.this, position);
				}
			});
			
			holderView.shopping_jian_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A count below 2 means this click removes the item: the local row is deleted,
					// the server is sent the item as changeCar JSON, and the list entry is
					// dropped. Otherwise the count falls by one and the unit price is taken off
					// the subtotal.
					if (handleSqlite.selectShoppingNum(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", ""))<2) {
						handleSqlite.deleteShopping(String.valueOf(arrayList.get(position).getGoods_id()));
						delData(changeCar(arrayList.get(position)));
						arrayList.remove(position);
					}else {
						handleSqlite.updateCarNum(String.valueOf(arrayList.get(position).getGoods_id()), String.valueOf(handleSqlite.selectShoppingNum(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", ""))-1), df.format(handleSqlite.selectShoppingXj(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", ""))-Double.valueOf(arrayList.get(position).getGoods_price())), person.getString("county_id", null));
					}
					main_menu_1_num.setText(handleSqlite.queryCarCountMain(person.getString("county_id", "")));
					// Shows the empty panel and hides the badge once the last item is gone.
					if (arrayList.size() < 1) {
						ll_cart.setVisibility(View.VISIBLE);
						main_menu_1_num.setVisibility(View.GONE);
					}
					setNumMon();
					notifyDataSetChanged();
				}
			});
		}
		
		return view;
	}

	/**
	 * Outside delete mode, reads the cart's total count and money for the current county, e.g.
	 * count 3 and money 23.5 show "合计:￥23.50" and "去结算(3)".
	 */
	public void setNumMon() {

		if (!"删除".equals(shopping_cart_buy_or_del.getText().toString())) {
			int allgooodshelf_num = handleSqlite.queryCarNum(person.getString("county_id", ""));
			double allgoodshelf_money = handleSqlite.queryCarMoney(person.getString("county_id", ""));
			tv_cart_Allprice.setText("合计:￥" +df.format(allgoodshelf_money)) ;
			shopping_cart_buy_or_del.setText("去结算(" + allgooodshelf_num + ")");
		}
	}

	/**
	 * Counts items flagged "true" and sets select-all only when all are checked; it never clears
	 * the box. An empty list also matches (0 equals 0) and checks it.
	 */
	public void checkStatus(List<tianxia_cg_Goods> arrayList) {
		int count = 0;
		for (int i = 0; i < arrayList.size(); i++) {
			if ("true".equals(arrayList.get(i).getGoods_check())) {
				count = count + 1;
			}
		}
		if (count == arrayList.size()) {
			cb_cart_all.setChecked(true);
		}
	}

	/**
	 * Removes the row at position and shows the empty panel if none remain; it does not call
	 * notifyDataSetChanged itself.
	 */
	@Override
	public void carStatus(int position) {
		arrayList.remove(position);
		if (arrayList.size() < 1) {
			ll_cart.setVisibility(View.VISIBLE);
			main_menu_1_num.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches one row's views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	public class HolderView {
		public LinearLayout shopping_car_check;
		public CheckBox shopping_car_info_choice;
		public ImageView shopping_car_info_img;
		public TextView shopping_car_info_name;
		public TextView shopping_car_info_price;
		public TextView shopping_car_unit_num;
		public TextView shopping_car_difference;
		public TextView shopping_car_info_num;
		public TextView shopping_car_xj;
		public TextView shopping_car_song;
		public TextView shopping_car_zeng;
		public LinearLayout shopping_jia_btn;
		public LinearLayout shopping_jian_btn;
		public LinearLayout shopping_difference;
		public LinearLayout shopping_song;
		public LinearLayout shopping_zeng;
		public LinearLayout shopping_cart_Lin;
		public TextView tv_click_car;
	}

	/**
	 * Posts the removal to URL.url_shop_del with the session and region values from preferences,
	 * each defaulting to "" when missing. The response body is ignored, and a failure only logs
	 * and shows a network toast.
	 */
	public void delData(String items) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sign", person.getString("sign", ""));
		params.put("uid", person.getString("uid", ""));
		params.put("province_id", person.getString("province_id", ""));
		params.put("city_id", person.getString("city_id", ""));
		params.put("zone_id", person.getString("zone_id", ""));
		params.put("county_id", person.getString("county_id", ""));
		// The JSON is Base64-encoded with DEFAULT flags, which adds line breaks to the output;
		// getBytes uses the platform default charset.
		params.put("items", Base64.encodeToString(items.getBytes(), Base64.DEFAULT));
		new OkHttpRequest.Builder()
		.url(URL.url_shop_del)
		.params(params)
		.post(new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				ToastUtils.showToast(context, "网络不给力", Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(String response) {
				
			}
		});
	}
	
	/**
	 * Builds a one-element JSON array by hand with both values quoted and unescaped, e.g. goods_id
	 * 12 and number 3 give [{"goods_id":"12","number":"3"}].
	 */
	public String changeCar(tianxia_cg_Goods cars) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
			sb.append("{");
				sb.append('"').append("goods_id").append('"').append(":").append('"').append(cars.getGoods_id()).append('"');
				sb.append(",").append('"').append("number").append('"').append(":").append('"').append(cars.getGoods_number()).append('"');
			sb.append("}");
		sb.append("]");
		return sb.toString();
	}
}
