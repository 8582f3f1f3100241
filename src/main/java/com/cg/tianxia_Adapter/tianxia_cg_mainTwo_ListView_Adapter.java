/*
 * Shows a paged list of goods from the server, one row per good, under a header of three sort
 * check boxes. Each row reads the local SQLite tables for its shelf state and cart quantity. Its
 * buttons change those tables, refresh the rows and update a cart badge on the main activity, and
 * two of its areas open the goods detail screen. Toggling a header box clears the shared list and
 * asks for page 1 again with flag 0. Scrolling to the bottom asks for the next page with flag 1.
 * jsonSORT appends parsed goods to the list, and the static tianxia_cg_Data.sort carries the
 * chosen order into later page loads.
 */
package com.cg.tianxia_Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Entity.tianxia_cg_Goods;
import com.cg.tianxia_RefreshLoad.tianxia_cg_XListView;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.callPrpgressDialog;
import com.cg.tianxia_count.countCarnum;
import com.example.txh_a.GoodsDetailsActivity;
import com.example.txh_a.R;
import com.example.txh_a.tianxia_cg_MainActivity;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "InflateParams" })
public class tianxia_cg_mainTwo_ListView_Adapter extends BaseAdapter implements
		CompoundButton.OnCheckedChangeListener {
	// Reassigned on every getView call to the holder of the row being bound; the click listeners
	// do not read it, they capture position instead.
	private viewHodler hodler;
	// Replaced in the constructor by the caller's list reference, so clearing and appending here
	// change that same list object.
	private List<tianxia_cg_Goods> list = new ArrayList<tianxia_cg_Goods>();
	private FinalBitmap finalBitmap;
	// Bitmap taken from this drawable is passed to finalBitmap.display along with each row's image
	// URL.
	private BitmapDrawable bitmapDrawable;
	private Context context;
	private callPrpgressDialog dialog;
	private Person person;

	// Cart count badge; it is found on the application's activity, not on the header or rows, so
	// that activity must already hold this view when the adapter is built.
	private TextView main_menu_1_num;
	private tianxia_cg_handleSqlite handleSqlite;
	private CheckBox main_head_check1, main_head_check2, main_head_check3;
	private View main_head_view1, main_head_view2, main_head_view3;
	private ImageView main_head_img1, main_head_img2;
	private View header_view;
	// Filter values sent with every goods request; fixed for the life of the adapter.
	private String attr_id = "0";
	private String category_id = "";
	// Next page to request; set back to 1 on each sort change, raised before a scroll load and
	// lowered again if that request fails.
	private int page = 1;
	// List size after the last scroll load that added rows; it tells whether a new page brought
	// anything.
	private int index = 0;

	public tianxia_cg_mainTwo_ListView_Adapter() {
		super();
	}

	// header_view must contain the three header check boxes and images, because initView looks
	// them up at once and wires them to this adapter.
	public tianxia_cg_mainTwo_ListView_Adapter(Context context,
			List<tianxia_cg_Goods> list, View header_view,
			tianxia_cg_XListView main_commodity_list, final String attr_id,
			final String category_id) {
		super();
		bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(
				R.drawable.cargo);
		finalBitmap = FinalBitmap.create(context);
		this.list = list;
		this.dialog = new callPrpgressDialog(context);
		person = tianxia_cg_all_Application.getSigOrUid();
		handleSqlite = new tianxia_cg_handleSqlite(context);
		this.context = context;
		this.attr_id = attr_id;
		this.category_id = category_id;
		this.header_view = header_view;

		main_menu_1_num = (TextView) tianxia_cg_all_Application.activity
				.findViewById(R.id.main_menu_1_num);
		initView();

		main_commodity_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once scrolling stops at the end of the list
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Either of the last two positions counts as the bottom; with getCount() 22, a
					// stop at position 21 or 20 loads the next page.
					if (view.getLastVisiblePosition() == view.getCount() - 1
							|| view.getLastVisiblePosition() == view
									.getCount() - 2) {
						ToastUtils.cancelToast();
						// The page is raised before the request so the request asks for the new
						// number; onError lowers it again.
						page = page + 1;
						// Reuses the static sort so the next page keeps the order picked in the
						// header; flag 1 marks an append load.
						requestYouGoods(attr_id, category_id,
								tianxia_cg_Data.sort, page + "", 1);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// New rows are inflated and their views cached in a tag; recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			hodler = new viewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_commodity, null);

			hodler.main_commodity_img = (ImageView) convertView
					.findViewById(R.id.main_commodity_img);
			hodler.main_img_song = (LinearLayout) convertView
					.findViewById(R.id.main_img_song);
			hodler.main_img_zeng = (LinearLayout) convertView
					.findViewById(R.id.main_img_zeng);
			hodler.main_commodity_jia_no = (ImageView) convertView
					.findViewById(R.id.main_commodity_jia_no);

			hodler.main_commodity_name = (TextView) convertView
					.findViewById(R.id.main_commodity_name);
			hodler.main_commodity_price = (TextView) convertView
					.findViewById(R.id.main_commodity_price);
			hodler.main_commodity_unit_num = (TextView) convertView
					.findViewById(R.id.main_commodity_unit_num);
			hodler.main_commodity_qingdan = (LinearLayout) convertView
					.findViewById(R.id.main_commodity_qingdan);

			hodler.main_ensure = (LinearLayout) convertView
					.findViewById(R.id.main_ensure);

			hodler.main_commodity_number = (TextView) convertView
					.findViewById(R.id.main_commodity_number);
			hodler.main_commodity_num = (TextView) convertView
					.findViewById(R.id.main_commodity_num);
			hodler.main_commodity_song = (TextView) convertView
					.findViewById(R.id.main_commodity_song);
			hodler.main_commodity_zeng = (TextView) convertView
					.findViewById(R.id.main_commodity_zeng);
			hodler.main_commodity_qd = (TextView) convertView
					.findViewById(R.id.main_commodity_qd);

			hodler.main_commodity_price_difference = (TextView) convertView
					.findViewById(R.id.main_commodity_price_difference);
			hodler.main_commodity_img_border = (LinearLayout) convertView
					.findViewById(R.id.main_commodity_img_border);
			hodler.main_commodity_car = (LinearLayout) convertView
					.findViewById(R.id.main_commodity_car);
			hodler.main_commodity_jian = (LinearLayout) convertView
					.findViewById(R.id.main_commodity_jian);
			hodler.main_commodity_Lin = (LinearLayout) convertView
					.findViewById(R.id.main_commodity_Lin);
			hodler.main_commodity_difference = (LinearLayout) convertView
					.findViewById(R.id.main_commodity_difference);
			hodler.tv_click_main = (TextView) convertView
					.findViewById(R.id.tv_click_main);
			convertView.setTag(hodler);
		} else {
			hodler = (viewHodler) convertView.getTag();
		}

		// Listeners are set on every bind, recycled rows included, so each one captures this row's
		// position.
		hodler.tv_click_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(
							context,
							GoodsDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("gid",
							String.valueOf(list.get(position).getGoods_id()));
					bundle.putString("province_id", person.getProvince_id());
					bundle.putString("city_id", person.getCity_id());
					bundle.putString("zone_id", person.getZone_id());
					bundle.putString("county_id", person.getCounty_id());
					intent.putExtra("car_bundle", bundle);
					((tianxia_cg_MainActivity) context).startActivityForResult(
							intent, 5);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		try {
			// Shelf state is keyed by goods id and the user's county; text, colour and icon switch
			// between the two states.
			if (handleSqlite.queryCaigouQd(
					String.valueOf(list.get(position).getGoods_id()),
					person.getCounty_id())) {
				hodler.main_commodity_qd.setText("已加入货架");
				hodler.main_commodity_qd.setTextColor(Color.parseColor("#666666"));
				hodler.main_commodity_jia_no.setBackgroundResource(R.drawable.jia_no);
			} else {
				hodler.main_commodity_jia_no.setBackgroundResource(R.drawable.jia);
				hodler.main_commodity_qd.setText("添加到货架");
				hodler.main_commodity_qd.setTextColor(Color.parseColor("#e65252"));
			}

			// A stored quantity of zero or less shows "0"; a positive one is read again and shown
			// as is.
			if ((tianxia_cg_handleSqlite.selectShoppingNum(
					String.valueOf(list.get(position).getGoods_id()),
					person.getCounty_id())) > 0) {
				hodler.main_commodity_number
						.setText(tianxia_cg_handleSqlite
								.selectShoppingNum(
										String.valueOf(list.get(position)
												.getGoods_id()),
										person.getCounty_id()) + "");
			} else {
				hodler.main_commodity_number.setText("0");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		hodler.main_commodity_Lin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the good, its current cart quantity, this adapter and its stock to
				// countCarnum, then rebinds the rows.
				new countCarnum(context, list.get(position),
						tianxia_cg_handleSqlite.selectShoppingNum(
								String.valueOf(list.get(position).getGoods_id()),
								person.getCounty_id()), tianxia_cg_mainTwo_ListView_Adapter.this,list.get(position).getGoods_stock());
				notifyDataSetChanged();
			}
		});

		String url = list.get(position).getGoods_imge();
		finalBitmap.display(hodler.main_commodity_img, url, null,
				bitmapDrawable.getBitmap());
		hodler.main_commodity_name.setText(list.get(position).getGoods_name());
		hodler.main_commodity_unit_num
				.setText(list.get(position).getGoods_label());
		hodler.main_commodity_price.setText("￥"
				+ list.get(position).getGoods_price());
		// Empty or null differences hide the savings line; otherwise only a value above zero shows
		// it, e.g. "3.5" shows and "0" hides.
		if (!"".equals(list.get(position).getGoods_price_difference())
				&& list.get(position).getGoods_price_difference() != null) {
			if (Float.valueOf(list.get(position).getGoods_price_difference()) > 0) {
				hodler.main_commodity_difference.setVisibility(View.VISIBLE);
				hodler.main_commodity_price_difference.setText("已省"
						+ list.get(position).getGoods_price_difference() + "元");
			} else {
				hodler.main_commodity_difference.setVisibility(View.GONE);
			}
		} else {
			hodler.main_commodity_difference.setVisibility(View.GONE);
		}
		hodler.main_commodity_unit_num.setText(list.get(position)
				.getGoods_unit_num());
		hodler.main_commodity_num.setText("月售"
				+ list.get(position).getGoods_total() + "件");
		if (!"".equals(list.get(position).getGoods_buy_give())
				&& list.get(position).getGoods_buy_give() != null) {
			hodler.main_img_song.setVisibility(View.VISIBLE);
			hodler.main_commodity_song.setText(list.get(position)
					.getGoods_buy_give());
		} else {
			hodler.main_img_song.setVisibility(View.GONE);
		}

		if (!"".equals(list.get(position).getGoods_buy_present())
				&& list.get(position).getGoods_buy_present() != null) {
			hodler.main_img_zeng.setVisibility(View.VISIBLE);
			hodler.main_commodity_zeng.setText(list.get(position)
					.getGoods_buy_present());
		} else {
			hodler.main_img_zeng.setVisibility(View.GONE);
		}

		// Recycled rows still hold the previous good's tags, so they are cleared before new ones
		// are added.
		hodler.main_ensure.removeAllViews();
		// One weighted text tag per attribute name, filled by jsonSORT from the response's attr
		// array.
		for (int i = 0; i < list.get(position).getAttr().length; i++) {
			TextView tView = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			params.setMargins(0, 0, 10, 0);
			tView.setLayoutParams(params);
			tView.setBackgroundResource(R.drawable.bule_border);
			tView.setTextColor(Color.parseColor("#008DDF"));
			tView.setTextSize(11);
			tView.setPadding(5, 1, 5, 1);
			tView.setText(list.get(position).getAttr()[i]);
			hodler.main_ensure.addView(tView);
		}

		hodler.main_commodity_img_border
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(
									context,
									GoodsDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("gid",
									String.valueOf(list.get(position)
											.getGoods_id()));
							bundle.putString("province_id", person.getProvince_id());
							bundle.putString("city_id", person.getCity_id());
							bundle.putString("zone_id", person.getZone_id());
							bundle.putString("county_id", person.getCounty_id());
							intent.putExtra("car_bundle", bundle);
							((tianxia_cg_MainActivity) context).startActivityForResult(intent, 5);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// Adds the good to the local shelf table only if it is not there yet; both cases show a
		// toast, and only the insert rebinds the rows.
		hodler.main_commodity_qingdan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (handleSqlite.queryCaigouQd(
						String.valueOf(list.get(position).getGoods_id()),
						person.getCounty_id())) {
					ToastUtils.showToast(context, R.string.yetShelf,
							Toast.LENGTH_SHORT);
				} else {
					tianxia_cg_handleSqlite.insertQD(list.get(position),context);
					ToastUtils.showToast(context, R.string.yesShelf,
							Toast.LENGTH_SHORT);
					notifyDataSetChanged();
				}
			}
		});

		// Adds one unit only while the cart quantity is below stock. An existing row gets
		// quantity+1 and subtotal+price, e.g. 2 and 20.0 at price 10 become 3 and 30.0. A new row
		// is inserted with quantity 1 and subtotal equal to the price.
		hodler.main_commodity_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((tianxia_cg_handleSqlite.selectShoppingNum(String
						.valueOf(list.get(position).getGoods_id()),
						person.getCounty_id())) < list.get(position)
						.getGoods_stock()) {
					main_menu_1_num.setVisibility(View.VISIBLE);
					if ((tianxia_cg_handleSqlite.selectShoppingNum(String
							.valueOf(list.get(position).getGoods_id()),
							person.getCounty_id())) > 0) {
						tianxia_cg_handleSqlite
								.updateCarNum(
										String.valueOf(list.get(position)
												.getGoods_id()),
										(tianxia_cg_handleSqlite
												.selectShoppingNum(
														String.valueOf(list.get(
																position)
																.getGoods_id()),
														person.getCounty_id()) + 1)
												+ "",
										(tianxia_cg_handleSqlite
												.selectShoppingXj(
														String.valueOf(list.get(
																position)
																.getGoods_id()),
														person.getCounty_id()) + Double
												.valueOf(list.get(position)
														.getGoods_price()))
												+ "", person.getCounty_id());
					} else {
						tianxia_cg_handleSqlite.insert(
								String.valueOf(list.get(position).getGoods_id()),
								list.get(position).getGoods_name(),
								list.get(position).getGoods_unit_num(),
								list.get(position).getGoods_price(),
								list.get(position).getGoods_imge(),
								1,
								list.get(position).getGoods_price(),
								list.get(position).getGoods_price_difference(),
								list.get(position).getGoods_buy_give(),
								list.get(position).getGoods_buy_present(),person.getProvince_id(),person.getCity_id(),person.getZone_id(),person.getCounty_id(),list.get(position).getGoods_stock()+""
								);
					}
					// The badge text is read back from the database after the change, so it
					// reflects the stored total.
					main_menu_1_num.setText(handleSqlite
							.queryCarCountMain(person.getCounty_id()));
					notifyDataSetChanged();
				} else {
					ToastUtils.showToast(context, R.string.noStock,
							Toast.LENGTH_SHORT);
				}
			}
		});

		// A quantity under 2 removes the local cart row, hides the badge when the cart is empty
		// and then sends a server delete. Otherwise quantity and subtotal drop by one unit and one
		// price.
		hodler.main_commodity_jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tianxia_cg_handleSqlite.selectShoppingNum(String
						.valueOf(list.get(position).getGoods_id()),
						person.getCounty_id()) < 2) {
					handleSqlite.deleteShopping(String.valueOf(list
							.get(position).getGoods_id()));
					if (tianxia_cg_handleSqlite
							.queryShoppingCarCount(person.getCounty_id()) < 1) {
						main_menu_1_num.setVisibility(View.GONE);
					}
					main_menu_1_num.setText(handleSqlite
							.queryCarCountMain(person.getCounty_id()));
					notifyDataSetChanged();
					// The delete request is built from the in-memory good's number field, not from
					// the database quantity.
					delData(changeCar(list.get(position)));
				} else {
					tianxia_cg_handleSqlite.updateCarNum(
							String.valueOf(list.get(position).getGoods_id()),
							(tianxia_cg_handleSqlite.selectShoppingNum(String
									.valueOf(list.get(position).getGoods_id()),
									person.getCounty_id()) - 1)
									+ "",
							(tianxia_cg_handleSqlite.selectShoppingXj(String
									.valueOf(list.get(position).getGoods_id()),
									person.getCounty_id()) - Double
									.valueOf(list.get(position)
											.getGoods_price()))
									+ "", person.getCounty_id());
					main_menu_1_num.setText(handleSqlite
							.queryCarCountMain(person.getCounty_id()));
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	// Caches a row's child views so recycled rows skip the findViewById lookups.
	class viewHodler {
		private ImageView main_commodity_img, main_commodity_jia_no;
		private LinearLayout main_commodity_qingdan, main_commodity_car,
				main_commodity_difference, main_commodity_img_border,
				main_ensure;
		private LinearLayout main_commodity_jian, main_commodity_Lin,main_img_song,main_img_zeng;
		private TextView main_commodity_name, main_commodity_price,
				main_commodity_unit_num, main_commodity_num,
				main_commodity_number, main_commodity_song, main_commodity_zeng,
				main_commodity_qd, main_commodity_price_difference,tv_click_main;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return list == null || list.size() == 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are never looked up through these two methods; getView indexes the list by position
		// directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// Must run after header_view is set; registers this adapter as the listener for all three
	// header boxes.
	public void initView() {
		main_head_check1 = (CheckBox) header_view
				.findViewById(R.id.main_head_check1);
		main_head_check2 = (CheckBox) header_view
				.findViewById(R.id.main_head_check2);
		main_head_check3 = (CheckBox) header_view
				.findViewById(R.id.main_head_check3);

		main_head_view1 = header_view.findViewById(R.id.main_head_view1);
		main_head_view2 = header_view.findViewById(R.id.main_head_view2);
		main_head_view3 = header_view.findViewById(R.id.main_head_view3);

		main_head_img1 = (ImageView) header_view
				.findViewById(R.id.main_head_img1);
		main_head_img2 = (ImageView) header_view
				.findViewById(R.id.main_head_img2);

		main_head_check1.setOnCheckedChangeListener(this);
		main_head_check2.setOnCheckedChangeListener(this);
		main_head_check3.setOnCheckedChangeListener(this);
	}

	// Runs on both checking and unchecking a box. Each time it goes back to page 1, empties the
	// shared list and the end marker, then requests a fresh first page with flag 0.
	@SuppressLint("ResourceAsColor")
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		page = 1;
		list.clear();
		notifyDataSetChanged();
		index = 0;
		switch (buttonView.getId()) {

		case R.id.main_head_check1:
			main_head_check1.setTextColor(Color.parseColor("#e65252"));
			main_head_check2.setTextColor(Color.BLACK);
			main_head_check3.setTextColor(Color.BLACK);

			main_head_view1.setBackgroundColor(Color.parseColor("#e65252"));
			main_head_view2.setBackgroundColor(Color.WHITE);
			main_head_view3.setBackgroundColor(Color.WHITE);

			// Choosing the first box still shows the other two boxes' arrows from their own
			// checked state.
			if (main_head_check2.isChecked()) {
				main_head_img1.setBackgroundResource(R.drawable.index_sort1);
			} else {
				main_head_img1.setBackgroundResource(R.drawable.index_sort3);
			}
			if (main_head_check3.isChecked()) {
				main_head_img2.setBackgroundResource(R.drawable.index_sort1);
			} else {
				main_head_img2.setBackgroundResource(R.drawable.index_sort3);
			}
			// Stored in the static field so that scroll loads keep sending the same order.
			tianxia_cg_Data.sort = "0";
			requestYouGoods(attr_id, category_id, tianxia_cg_Data.sort,
					page + "", 0);
			break;

		case R.id.main_head_check2:
			main_head_check1.setTextColor(Color.BLACK);
			main_head_check2.setTextColor(Color.parseColor("#e65252"));
			main_head_check3.setTextColor(Color.BLACK);

			main_head_view1.setBackgroundColor(Color.WHITE);
			main_head_view2.setBackgroundColor(Color.parseColor("#e65252"));
			main_head_view3.setBackgroundColor(Color.WHITE);

			main_head_img2.setBackgroundResource(R.drawable.index_sort1);

			if (main_head_check3.isChecked()) {
				main_head_img2.setBackgroundResource(R.drawable.index_sort1);
			} else {
				main_head_img2.setBackgroundResource(R.drawable.index_sort3);
			}
			// The second box sends sort "1" when checked and "2" when unchecked; the third box
			// below uses "3" and "4" the same way.
			if (isChecked) {
				main_head_img1.setBackgroundResource(R.drawable.index_sort2);
				tianxia_cg_Data.sort = "1";
				requestYouGoods(attr_id, category_id, tianxia_cg_Data.sort,
						page + "", 0);
			} else {
				main_head_img1.setBackgroundResource(R.drawable.index_sort4);
				tianxia_cg_Data.sort = "2";
				requestYouGoods(attr_id, category_id, tianxia_cg_Data.sort,
						page + "", 0);
			}

			break;

		case R.id.main_head_check3:
			main_head_check1.setTextColor(Color.BLACK);
			main_head_check2.setTextColor(Color.BLACK);
			main_head_check3.setTextColor(Color.parseColor("#e65252"));

			main_head_view1.setBackgroundColor(Color.WHITE);
			main_head_view2.setBackgroundColor(Color.WHITE);
			main_head_view3.setBackgroundColor(Color.parseColor("#e65252"));

			if (main_head_check2.isChecked()) {
				main_head_img1.setBackgroundResource(R.drawable.index_sort1);
			} else {
				main_head_img1.setBackgroundResource(R.drawable.index_sort3);
			}
			if (isChecked) {
				main_head_img2.setBackgroundResource(R.drawable.index_sort2);
				tianxia_cg_Data.sort = "3";
				requestYouGoods(attr_id, category_id, tianxia_cg_Data.sort,
						page + "", 0);

			} else {
				main_head_img2.setBackgroundResource(R.drawable.index_sort4);
				tianxia_cg_Data.sort = "4";
				requestYouGoods(attr_id, category_id, tianxia_cg_Data.sort,
						page + "", 0);
			}
			break;
		}
	}

	// The page parameter hides the field of the same name, which is why onError names the field
	// through the adapter instance.
	private void requestYouGoods(String attr_id, String category_id,
			String sort, String page, final int flag) {
		// The progress dialog is dismissed in both onError and onResponse.
		dialog.StartProgress();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("attr_id", attr_id);
		params.put("sign", person.getSign());
		params.put("uid", person.getUid());
		params.put("province_id", person.getProvince_id());
		params.put("city_id", person.getCity_id());
		params.put("zone_id", person.getZone_id());
		params.put("county_id", person.getCounty_id());
		params.put("sort", sort);
		params.put("page", page);
		params.put("category_id", category_id);
		OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
		builder.url(URL.url_goods_list).params(params)
		.post(new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// the page that failed is asked for again by the next load
				tianxia_cg_mainTwo_ListView_Adapter.this.page--;
				ToastUtils.showToast(context, R.string.noNetWork,
						Toast.LENGTH_SHORT);
				dialog.DismissProgress();
			}
			@Override
			public void onResponse(String response) {
				jsonSORT(response);
				// Flag 0 always refreshes. Flag 1 refreshes only if the list grew since the last
				// append, e.g. index 20 and size 30 refresh and set index to 30. A page that adds
				// nothing shows the bottom toast instead.
				if (flag == 0) {
					notifyDataSetChanged();
				} else if (index < list.size()) {
					notifyDataSetChanged();
					index = list.size();
				} else {
					ToastUtils.showToast(context, R.string.goBottom,
							Toast.LENGTH_SHORT);
				}
				dialog.DismissProgress();
			}
		});
	}

	// Appends to the list and never replaces it; clearing happens in onCheckedChanged.
	public void jsonSORT(String jsonStr) {
		try {
			JSONObject object = new JSONObject(jsonStr);
			// data.list is read before status is checked, so a response without it throws, the
			// exception is caught and nothing is added.
			JSONArray jsonList = object.getJSONObject("data").getJSONArray(
					"list");
			// Status arrives as a string and is parsed; any value other than 200 adds no goods.
			if (Integer.valueOf(object.getString("status")).intValue() == 200) {
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject jsonInfo = jsonList.getJSONObject(i);
					tianxia_cg_Goods cg_Goods = new tianxia_cg_Goods();
					cg_Goods.setGoods_id(jsonInfo.getString("goods_id"));
					// A bad number or missing key in one item stops the loop, and goods already
					// appended from this response stay in the list.
					cg_Goods.setGoodscategory_id(Integer.valueOf(jsonInfo
							.getString("category_id")));
					cg_Goods.setGoods_name(jsonInfo.getString("name"));
					cg_Goods.setGoods_price(jsonInfo.getString("price"));

					cg_Goods.setGoods_price_difference(jsonInfo
							.getString("price_difference"));
					cg_Goods.setGoods_imge(jsonInfo.getString("img_thumb"));
					cg_Goods.setGoods_stock(Integer.valueOf(jsonInfo
							.getString("stock")));
					cg_Goods.setGoods_total(jsonInfo.getString("total"));
					cg_Goods.setGoods_unit_num(jsonInfo.getString("unit_num"));
					cg_Goods.setGoods_buy_give(jsonInfo.getString("buy_give"));
					cg_Goods.setGoods_buy_present(jsonInfo
							.getString("buy_present"));
					JSONArray attr = jsonInfo.getJSONArray("attr");
					// Only each attribute's name is kept, in response order.
					String[] at = new String[attr.length()];
					for (int attrIndex = 0; attrIndex < attr.length(); attrIndex++) {
						at[attrIndex] = attr.getJSONObject(attrIndex).getString("name");
					}
					cg_Goods.setAttr(at);
					list.add(cg_Goods);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Tells the server that cart items were removed; the local row is already gone by the time
	// this is called. The response body is ignored, and a failure only shows a toast.
	public void delData(String items) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("province_id", person.getProvince_id());
		map.put("city_id", person.getCity_id());
		map.put("zone_id", person.getZone_id());
		map.put("county_id", person.getCounty_id());
		// Base64.DEFAULT wraps long output with line breaks; getBytes uses the platform default
		// charset.
		items = Base64.encodeToString(items.getBytes(), Base64.DEFAULT);
		map.put("items", items);
		OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
		builder.url(URL.url_shop_del).params(map)
		.post(new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.showToast(context, R.string.noNetWork,
						Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(String response) {
				
			}
		});

	}

	// Builds a one-element JSON array by hand, e.g. goods id 12 and number 1 give
	// [{"goods_id":"12","number":"1"}], with both values written as strings.
	public String changeCar(tianxia_cg_Goods cars) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append("{");

		sb.append('"').append("goods_id").append('"').append(":")
				.append('"').append(cars.getGoods_id()).append('"');
		sb.append(",").append('"').append("number").append('"').append(":")
				.append('"').append(cars.getGoods_number()).append('"');
		sb.append("}");
		sb.append("]");
		return sb.toString();
	}

}
