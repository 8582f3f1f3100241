/*
 * Shows the purchase-list rows in a ListView and lets the user tick rows, change quantities,
 * delete rows and open a goods detail screen. Each change is written to both the in-memory list of
 * tianxia_cg_Goods and the SQLite store through tianxia_cg_handleSqlite. setNumMon then reloads
 * the footer total and checkout count from the database, and notifyDataSetChanged redraws the
 * rows. Row listeners capture the position at bind time. The quantity dialog instead reads its
 * target row from startupdate, which must be set before the dialog opens. The footer views,
 * empty-list layout and select-all checkbox belong to the caller and are passed in.
 */
package com.cg.tianxia_Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia_Entity.tianxia_cg_Goods;
import com.cg.tianxia_Fragment.GoodShelf_Fragment_All;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;
import com.cg.tianxia_Utils.Toast.SelectNumberDialog;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.example.txh_a.GoodsDetailsActivity;
import com.example.txh_a.R;
import com.example.txh_a.tianxia_cg_MainActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GoodShelf_ListViewAdapter extends BaseAdapter {

	/**
	 * Replaced in the constructor by the caller's list instance, so removals and quantity changes
	 * made here also appear in the caller's list.
	 */
	private List<tianxia_cg_Goods> list = new ArrayList<tianxia_cg_Goods>();
	private Context context;
	private tianxia_cg_handleSqlite handleSqlite;
	private TextView tv_zongji;
	private TextView tv_goodshelf_account;
	private LinearLayout shelf_null;
	private CheckBox cb_goodsshelf_all;

	/**
	 * Quantity of the row whose number area was last tapped; it is passed to the dialog as its
	 * starting value.
	 */
	int goodsnum = 0;
	/**
	 * Index of the row the quantity dialog edits; it is set in the number-area click before
	 * getSelectNumberDialog runs.
	 */
	int startupdate = 0;
	/**
	 * Always gives exactly two decimals and at least one integer digit, e.g. 2.5 becomes "2.50"
	 * and 0.1 becomes "0.10".
	 */
	DecimalFormat df = new DecimalFormat("########0.00");

	/**
	 * Holds the "person" preferences; quantity updates and footer totals read "county_id" from it,
	 * defaulting to an empty string.
	 */
	SharedPreferences prson;
    private TextView title;

	public GoodShelf_ListViewAdapter(Context context,
			List<tianxia_cg_Goods> list, TextView tv_zongji,
			TextView tv_goodshelf_account, LinearLayout shelf_null,
			CheckBox cb_goodsshelf_all) {
		this.context = context;
		this.list = list;
		handleSqlite = new tianxia_cg_handleSqlite(context);
		this.tv_zongji = tv_zongji;
		this.tv_goodshelf_account = tv_goodshelf_account;
		this.shelf_null = shelf_null;
		this.cb_goodsshelf_all = cb_goodsshelf_all;

		prson = context.getSharedPreferences("person",
				Context.MODE_PRIVATE);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers identify rows through getItem rather than by id.
		return 0;
	}

	/**
	 * Both fields are overwritten on every getView call; the cargo drawable is the placeholder
	 * passed to FinalBitmap while the row image loads.
	 */
	private BitmapDrawable bitmapDrawable;
	private FinalBitmap finalBitmap;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder hodler;
		// On first creation, inflates the row and caches its child views in a holder stored as the
		// tag, so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.person_goodshelf_item, null);
			hodler.shelf_commodity_img = (ImageView) convertView
					.findViewById(R.id.shelf_commodity_img);

			hodler.shelf_commodity_name = (TextView) convertView
					.findViewById(R.id.shelf_commodity_name);
			hodler.shelf_commodity_price = (TextView) convertView
					.findViewById(R.id.shelf_commodity_price);
			hodler.shelf_commodity_song = (TextView) convertView
					.findViewById(R.id.shelf_commodity_song);
			hodler.shelf_commodity_zeng = (TextView) convertView
					.findViewById(R.id.shelf_commodity_zeng);

			hodler.shelf_commodity_unit_num = (TextView) convertView
					.findViewById(R.id.shelf_commodity_unit_num);
			hodler.im_song = (ImageView) convertView
					.findViewById(R.id.im_song);
			hodler.im_zeng = (ImageView) convertView
					.findViewById(R.id.im_zeng);
			hodler.shelf_commodity_jian = (LinearLayout) convertView
					.findViewById(R.id.shelf_commodity_jian);
			hodler.shelf_commodity_jar = (LinearLayout) convertView
					.findViewById(R.id.shelf_commodity_jar);
			hodler.shelf_commodity_number = (TextView) convertView
					.findViewById(R.id.shelf_commodity_number);

			hodler.shelf_number_ll = (LinearLayout) convertView
					.findViewById(R.id.shelf_number_ll);

			hodler.shelf_savemoney = (TextView) convertView
					.findViewById(R.id.shelf_savemoney);
			hodler.tv_totalmoney = (TextView) convertView
					.findViewById(R.id.tv_totalmoney);

			hodler.but_delete = (Button) convertView
					.findViewById(R.id.but_delete);
			

				hodler.goodshelf_check = (CheckBox)convertView.findViewById(R.id.goodshelf_check);
				
				hodler.ll_checkbox=(LinearLayout)convertView.findViewById(R.id.ll_checkbox);
				
				hodler.tv_click = (TextView)convertView.findViewById(R.id.tv_click);
			
				
			hodler.ll_zeng = (LinearLayout)convertView.findViewById(R.id.ll_zeng);
			hodler.ll_song = (LinearLayout)convertView.findViewById(R.id.ll_song);
			hodler.ll_shelf_difference =(LinearLayout)convertView.findViewById(R.id.ll_shelf_difference);

			convertView.setTag(hodler);

		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
			// The checkbox is reset from the entity on every bind because a recycled view still
			// shows the state of the row it last displayed.
			if(list.get(position).getIsselect()==1){
				hodler.goodshelf_check.setChecked(true);
			}else{
				hodler.goodshelf_check.setChecked(false);
			}	
		
			// Listeners are reattached on every bind so each one captures the position the view
			// currently shows.
			hodler.tv_click.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							GoodsDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("gid",
							list.get(position).getGoods_id() + "");
					bundle.putString("province_id", list.get(position)
							.getProvince_id()); // 存放到包儿中
					bundle.putString("city_id", list.get(position).getCity_id());
					bundle.putString("zone_id", list.get(position).getZone_id());
					bundle.putString("county_id", list.get(position)
							.getCounty_id());
					// The ids travel in one bundle under "car_bundle" with request code 5; the
					// context must be a tianxia_cg_MainActivity or the cast throws
					// ClassCastException.
					intent.putExtra("car_bundle", bundle);
					((tianxia_cg_MainActivity)context).startActivityForResult(intent, 5);
				
				}
			});

		// Toggles isselect between 0 and 1 and persists it by goods id and the row's own
		// county_id. Selecting ticks select-all only when every row is now selected: with 3 rows
		// and 2 already selected, selecting the third gives sum 3, so select-all is checked.
		// Deselecting always unticks select-all.
		hodler.goodshelf_check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.get(position).getIsselect()==0){
					list.get(position).setIsselect(1);
					tianxia_cg_handleSqlite.updateCQisSelect(list.get(position).getGoods_id() + "", list.get(position).getCounty_id(),1);
					int sum= 0;
					for(int i=0;i<list.size();i++){
		                if(list.get(i).getIsselect()==1){
		                	sum=sum+1;
		                }
	                }
					if(sum==list.size()){
						cb_goodsshelf_all.setChecked(true);
					}

				}else{
					list.get(position).setIsselect(0);
					tianxia_cg_handleSqlite.updateCQisSelect(list.get(position).getGoods_id() + "", list.get(position).getCounty_id(),0);
					cb_goodsshelf_all.setChecked(false);
				}
			
				setNumMon();// 设置商品数量和金额
				notifyDataSetChanged();
				
			}
		});
		// Same toggle for taps on the area around the checkbox, except a value other than 0 or 1
		// matches neither branch, so the row stays unchanged.
		hodler.ll_checkbox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.get(position).getIsselect()==0){
					list.get(position).setIsselect(1);
					tianxia_cg_handleSqlite.updateCQisSelect(list.get(position).getGoods_id() + "", list.get(position).getCounty_id(),1);
					
					int sum= 0;
					for(int i=0;i<list.size();i++){
		                if(list.get(i).getIsselect()==1){
		                	sum=sum+1;
		                }
	                }
					if(sum==list.size()){
						cb_goodsshelf_all.setChecked(true);
					}

				}else if(list.get(position).getIsselect()==1){
					list.get(position).setIsselect(0);
					tianxia_cg_handleSqlite.updateCQisSelect(list.get(position).getGoods_id() + "", list.get(position).getCounty_id(),0);
					cb_goodsshelf_all.setChecked(false);
				}
				setNumMon();// 设置商品数量和金额
				notifyDataSetChanged();
			}
		});
		
		hodler.shelf_commodity_name.setText(list.get(position).getGoods_name());
		String url = list.get(position).getGoods_imge();

		bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(
				R.drawable.cargo);
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.display(hodler.shelf_commodity_img, url, null,
				bitmapDrawable.getBitmap());

		hodler.shelf_commodity_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						GoodsDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("gid",
						list.get(position).getGoods_id() + "");
				bundle.putString("province_id", list.get(position)
						.getProvince_id()); // 存放到包儿中
				bundle.putString("city_id", list.get(position).getCity_id());
				bundle.putString("zone_id", list.get(position).getZone_id());
				bundle.putString("county_id", list.get(position)
						.getCounty_id());
				intent.putExtra("car_bundle", bundle);
				((tianxia_cg_MainActivity)context).startActivityForResult(intent, 5);

			}
		});
		// The unit label is hidden when the unit is null or empty.
		if (list.get(position).getGoods_unit_num() != null
				&& list.get(position).getGoods_unit_num().length() != 0) {
			hodler.shelf_commodity_unit_num.setVisibility(View.VISIBLE);
			hodler.shelf_commodity_unit_num.setText(list.get(position)
					.getGoods_unit_num());
		} else {
			hodler.shelf_commodity_unit_num.setVisibility(View.GONE);
		}

		// The price string is parsed as a double, so a non-numeric price throws
		// NumberFormatException during bind.
		hodler.shelf_commodity_price.setText("￥"
				+ df.format(Double.parseDouble(list.get(position)
						.getGoods_price())));

		// The saving is parsed as an integer, so a decimal string such as "1.5" throws. It is
		// shown only when greater than zero, e.g. "3" is displayed as "已省3元".
		if (Integer.valueOf(list.get(position).getGoods_price_difference()) > 0) {

			hodler.ll_shelf_difference.setVisibility(View.VISIBLE);
			hodler.shelf_savemoney.setVisibility(View.VISIBLE);
			hodler.shelf_savemoney.setText("已省"
					+ list.get(position).getGoods_price_difference() + "元");
		} else {
			hodler.ll_shelf_difference.setVisibility(View.GONE);
			hodler.shelf_savemoney.setVisibility(View.GONE);
		}

		// Hidden when the gift text is empty or null; "".equals(null) is false, so a null value
		// falls through to the second test.
		if ("".equals(list.get(position).getGoods_buy_give())|| list.get(position).getGoods_buy_give()==null) {
			hodler.ll_song.setVisibility(View.GONE);

		} else {
			hodler.ll_song.setVisibility(View.VISIBLE);
			hodler.im_song.setVisibility(View.VISIBLE);
			hodler.shelf_commodity_song.setText(list.get(position)
					.getGoods_buy_give());
		}
		if ("".equals(list.get(position).getGoods_buy_present())|| list.get(position).getGoods_buy_present()==null) {
			hodler.ll_zeng.setVisibility(View.GONE);
		} else {
			hodler.ll_zeng.setVisibility(View.VISIBLE);
			hodler.im_zeng.setVisibility(View.VISIBLE);
			hodler.shelf_commodity_zeng.setText(list.get(position)
					.getGoods_buy_present());
		}

		hodler.shelf_commodity_number.setText(list.get(position)
				.getGoods_number() + "");
		// 数量选择
		getFocusable(hodler.shelf_number_ll);
		
		// Records the row index and its current quantity, then opens the dialog with the row's
		// stock as the upper limit.
		hodler.shelf_number_ll
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 记录当前选择的商品下标
						startupdate = position;
						goodsnum = list.get(position)
								.getGoods_number();

						getSelectNumberDialog(goodsnum, list.get(position)
								.getGoods_stock());

					}
				});
		
		// Shows the stored row total, reparsed and reformatted to two decimals.
		hodler.tv_totalmoney.setText(df.format(Double.parseDouble(list
				.get(position).getGoods_total())));

		// Decreases the quantity by one, stopping at zero: at 0, num becomes -1 and nothing
		// happens. Example: 3 items at 2.50 become 2 with total "5.00". The database update uses
		// the county_id from preferences, and the footer is refreshed only when this row is
		// ticked.
		hodler.shelf_commodity_jian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = list.get(position).getGoods_number();
				num = num - 1;
				if (num >= 0) {

					String good_id = list.get(position).getGoods_id() + "";

					// 商品金额
					double price = Double.parseDouble(list.get(position)
							.getGoods_price());
					// 总金额
					double total = num * price;

					// 修改购买数量
					handleSqlite.updateCaigouQdNum(good_id, num, df
							.format(total), prson.getString(
							"county_id", ""));

					list.get(position).setGoods_number(num);
				
					
					list.get(position).setGoods_total(
							df.format(total));

                if(list.get(position).getIsselect()==1){
                	setNumMon();
                }
					notifyDataSetChanged();
					
				}
			}
		});
		// Increases the quantity by one unless that would pass the stock: with stock 5 and
		// quantity 5, num becomes 6, so only a toast appears. The database and entity are updated
		// in the same way as the minus button.
		hodler.shelf_commodity_jar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = list.get(position).getGoods_number();
				num = num + 1;
				if (num > (list.get(position).getGoods_stock())) {
					ToastUtils.showToast(context, "超出库存数量", Toast.LENGTH_SHORT);
				} else {

					String good_id = list.get(position).getGoods_id() + "";

					// 商品金额
					double price = Double.parseDouble(list.get(position)
							.getGoods_price());
					// 总金额
					double total = num * price;

					// 修改购买数量
					handleSqlite.updateCaigouQdNum(good_id, num, df
							.format(total), prson.getString(
							"county_id", ""));

					list.get(position).setGoods_number(num);
					list.get(position).setGoods_total(
							df.format(total));
					
				
					// 设置数量和金额
					if(list.get(position).getIsselect()==1){
						setNumMon();
					}
					notifyDataSetChanged();

				}

			}
		});

		// Deletes the row from the database by goods id, then from the list at the captured
		// position. notifyDataSetChanged then rebinds the remaining rows, so their listeners get
		// fresh positions. An empty list reveals the empty-list layout; otherwise the footer is
		// refreshed.
		hodler.but_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleSqlite.deleteQd(list.get(position).getGoods_id() + "");
				list.remove(position);
				// 判断商品列表是否为空 若为空 则 显示商品列表为空提示
				if (list.size() == 0 || list == null) {
					shelf_null.setVisibility(View.VISIBLE);
				} else {
					// 不为空 则 将 选中商品的金额和数量显示
					setNumMon();// 设置商品数量和金额
				}

				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows reuse them without new lookups.
	 */
	final class ViewHolder {

		public ImageView shelf_commodity_img;
		public LinearLayout rl_onclick;

	
		public TextView shelf_commodity_name;
		
			public TextView tv_click;
				public CheckBox goodshelf_check;
				public LinearLayout ll_checkbox;
		// 商品价格
		public TextView shelf_commodity_price;
		// 商品赠品
		public TextView shelf_commodity_song;
		public TextView shelf_commodity_zeng;
		// 商品单位 瓶 kg等
		public TextView shelf_commodity_unit_num;

		public LinearLayout ll_zeng , ll_song , ll_shelf_difference;
		
		public ImageView im_song , im_zeng;
		
		
		public LinearLayout shelf_commodity_jian;
		public TextView shelf_commodity_number;
		public LinearLayout shelf_commodity_jar;
		// 数量及加减布局
		public LinearLayout shelf_number_ll;
		// 已省金额
		public TextView shelf_savemoney;
		// 总金额
		public TextView tv_totalmoney;
		// 删除按钮
		public Button but_delete;

	}

	// 设置相应金额和总数
	public void setNumMon() {

		// The footer changes only while GoodShelf_Fragment_All.str_del is 0. Totals come from
		// database queries for the preference county_id rather than from the in-memory list.
		if (GoodShelf_Fragment_All.str_del == 0) {
			int allgooodshelf_num = tianxia_cg_handleSqlite
					.queryCaigouQdNum(prson.getString("county_id",
							""));
			double allgoodshelf_money = tianxia_cg_handleSqlite
					.queryCaigouQdMoney(prson.getString("county_id",
							""));

			tv_zongji.setVisibility(View.VISIBLE);

			tv_goodshelf_account.setVisibility(View.VISIBLE);

			tv_zongji.setText("合计:￥" + df.format(allgoodshelf_money));

			// The checkout button shows the queried count, e.g. 4 gives "去结算(4)".
			tv_goodshelf_account.setText("去结算(" + allgooodshelf_num + ")");

		}

	}

	// 数量选择dialog
	public void getSelectNumberDialog(final int num, final int stock) {

		// The builder starts at the row's current quantity and receives the stock as its limit.
		final SelectNumberDialog.Builder builder = new SelectNumberDialog.Builder(
				context, num, stock);
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// A negative number does nothing and a number above stock only shows a toast. In
				// both cases dismiss is not called, so the dialog stays open for another try.
				if (builder.getNum() < 0) {

				} else if (builder.getNum() > stock) {
					ToastUtils.showToast(context, "超出库存数量", Toast.LENGTH_SHORT);
				} else {

					// 选择的商品修改商品数量
					list.get(startupdate).setGoods_number(
							builder.getNum());
					// 商品金额
					double price = Double.parseDouble(list.get(startupdate)
							.getGoods_price());
					// 总金额
					double total = builder.getNum() * price;
					// 商品总金额
					list.get(startupdate).setGoods_total(df.format(total));

					// Unlike the plus and minus buttons, confirming here refreshes the footer
					// whether or not the row is ticked.
					handleSqlite.updateCaigouQdNum(list
							.get(startupdate).getGoods_id()
							+ "", builder.getNum(), df.format(total), prson
							.getString("county_id", ""));

					// 设置购物车数量和总金额
					setNumMon();// 设置商品数量和金额
					notifyDataSetChanged();
					dialog.dismiss();

				}
			}
		});
		// Cancel closes the dialog and changes nothing.
		builder.setNegativeButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 获取焦点
	public void getFocusable(View v) {
		// Makes the view focusable, including in touch mode, and requests focus; getView calls
		// this on each row's quantity area during every bind.
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.requestFocusFromTouch();
	}

}
