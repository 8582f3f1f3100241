/*
 * Lists the goods of an order on a detail screen. The item list is taken from the shared static
 * dingdan_list in onCreate, so whatever filled that list before this screen opens is what appears.
 * A BaseAdapter turns each item into a row showing thumbnail, name, price and quantity, caching
 * the row's child views in a holder stored as the row's tag. Both back views close the screen.
 */
package com.example.txh_a;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Entity.AgentItem;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_MyView.tianxia_cg_MyListView;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class tianxia_cg_DDS_ShoppingInfoActivity extends BaseActivity
		implements View.OnClickListener {

	private tianxia_cg_MyListView wdd_shoppinginfo_list;
	private View write_wdd_back;
	private ImageButton write_wdd_back1;
	/**
	 * Same list reference as tianxia_cg_Data.dingdan_list; the adapter's count and rows read it
	 * directly.
	 */
	private List<AgentItem.AgentItemList> cars;
	private tianxia_cg_handleSqlite handleSqlite;
	private FinalBitmap finalBitmap;
	/**
	 * Reassigned on every getView call, so it only holds the drawable fetched for the most recent
	 * row.
	 */
	private BitmapDrawable bitmapDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleSqlite = new tianxia_cg_handleSqlite(this);
		cars = tianxia_cg_Data.dingdan_list;
		setContentView(R.layout.wdd_shoppinginfo_list);
		initView();
	}

	public void initView() {
		write_wdd_back = findViewById(R.id.write_wdd_back);
		write_wdd_back1 = (ImageButton) findViewById(R.id.write_wdd_back1);
		write_wdd_back.setOnClickListener(this);
		write_wdd_back1.setOnClickListener(this);
		wdd_shoppinginfo_list = (tianxia_cg_MyListView) findViewById(R.id.wdd_shoppinginfo_list);
		wdd_shoppinginfo_list.setAdapter(new listAdapter());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.write_wdd_back:
			finish();
			break;
		case R.id.write_wdd_back1:
			finish();
			break;
		}
	}

	class listAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows the shared list's size at the moment the list view asks.
			return cars.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Null for every position; getView reads cars by index instead of going through
			// getItem.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup view) {
			viewHolder viewHolder = null;
			// A null convertView means there is no recycled row: inflate a fresh one and cache its
			// four child views in a holder so later reuse skips findViewById.
			if (convertView == null) {
				viewHolder = new viewHolder();
				// With a null parent, the root's layout attributes from the XML are not resolved
				// against the list.
				convertView = LayoutInflater.from(
						tianxia_cg_DDS_ShoppingInfoActivity.this).inflate(
						R.layout.wdd_shopping_info, null);
				viewHolder
						.setWdd_shopping_info_img((ImageView) convertView
								.findViewById(R.id.wdd_shopping_info_img));
				viewHolder.setWdd_shopping_info_name((TextView) convertView
						.findViewById(R.id.wdd_shopping_info_name));
				viewHolder.setWdd_shopping_info_price((TextView) convertView
						.findViewById(R.id.wdd_shopping_info_price));
				viewHolder.setWdd_shopping_info_num((TextView) convertView
						.findViewById(R.id.wdd_shopping_info_num));
				convertView.setTag(viewHolder);
			} else {
				// Recycled row: its holder was stored as the tag when the row was first inflated.
				viewHolder = (viewHolder) convertView.getTag();
			}
			String url = cars.get(position).getImg_thumb();
			bitmapDrawable = (BitmapDrawable) getResources().getDrawable(
					R.drawable.cargo);
			// A FinalBitmap is obtained for each row and asked to show the thumbnail url in the
			// image view, with the cargo drawable's bitmap passed as the last argument after a
			// null.
			finalBitmap = FinalBitmap
					.create(tianxia_cg_DDS_ShoppingInfoActivity.this);
			finalBitmap
					.display(viewHolder.getWdd_shopping_info_img(), url, null,
							bitmapDrawable.getBitmap());
			viewHolder.getWdd_shopping_info_name().setText(
					cars.get(position).getName());
			// Price and quantity get fixed prefixes: a price of "12.5" shows as "￥12.5", a number
			// of 3 as "X 3".
			viewHolder.getWdd_shopping_info_price().setText(
					"￥" + cars.get(position).getPrice());
			viewHolder.getWdd_shopping_info_num().setText(
					"X " + cars.get(position).getNumber());
			return convertView;
		}

	}

	/**
	 * Holds one row's four child views; kept in the row's tag so a recycled row's views are
	 * reached without another lookup.
	 */
	class viewHolder {
		private ImageView wdd_shopping_info_img;
		private TextView wdd_shopping_info_name;
		private TextView wdd_shopping_info_price;
		private TextView wdd_shopping_info_num;

		public ImageView getWdd_shopping_info_img() {
			return wdd_shopping_info_img;
		}

		public void setWdd_shopping_info_img(ImageView wdd_shopping_info_img) {
			this.wdd_shopping_info_img = wdd_shopping_info_img;
		}

		public TextView getWdd_shopping_info_name() {
			return wdd_shopping_info_name;
		}

		public void setWdd_shopping_info_name(TextView wdd_shopping_info_name) {
			this.wdd_shopping_info_name = wdd_shopping_info_name;
		}

		public TextView getWdd_shopping_info_price() {
			return wdd_shopping_info_price;
		}

		public void setWdd_shopping_info_price(TextView wdd_shopping_info_price) {
			this.wdd_shopping_info_price = wdd_shopping_info_price;
		}

		public TextView getWdd_shopping_info_num() {
			return wdd_shopping_info_num;
		}

		public void setWdd_shopping_info_num(TextView wdd_shopping_info_num) {
			this.wdd_shopping_info_num = wdd_shopping_info_num;
		}

	}
}
