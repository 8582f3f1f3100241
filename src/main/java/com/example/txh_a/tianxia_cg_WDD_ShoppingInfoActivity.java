/*
 * Lists the goods of an order, taken from the static tianxia_cg_Data.car list, and closes on
 * either back control. The activity keeps a reference to that list rather than a copy. Each row
 * shows a thumbnail loaded through FinalBitmap, plus the name, price and quantity; rows are reused
 * through a view holder stored in each row's tag. Both back views finish the activity.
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
import com.cg.tianxia_Entity.goodsList;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_MyView.tianxia_cg_MyListView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * @tianxia_cg_WDD_ShoppingInfoActivity 我的订单中商品列表
 */
public class tianxia_cg_WDD_ShoppingInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private View write_wdd_back;
	private ImageButton write_wdd_back1;
	private BitmapDrawable bitmapDrawable;
	private FinalBitmap finalBitmap;// 图片缓存

	private tianxia_cg_MyListView wdd_shoppinginfo_list;
	private List<goodsList> cars;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigns the same list object, so changes made to tianxia_cg_Data.car elsewhere appear
		// the next time rows are drawn.
		cars = tianxia_cg_Data.car;
		setContentView(R.layout.wdd_shoppinginfo_list);
		initView();
	}

	public void initView() {
		write_wdd_back = findViewById(R.id.write_wdd_back);
		write_wdd_back1 = (ImageButton) findViewById(R.id.write_wdd_back1);
		write_wdd_back.setOnClickListener(this);
		write_wdd_back1.setOnClickListener(this);
		wdd_shoppinginfo_list = (tianxia_cg_MyListView) findViewById(R.id.wdd_shoppinginfo_list);
		// The adapter reads cars for its count and for each row, so cars must be set before this
		// call.
		wdd_shoppinginfo_list.setAdapter(new listAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
			return cars.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated and its views looked up only when convertView is null; a
			// recycled row brings its holder back through getTag.
			viewHolder holder;
			if (convertView == null) {
				holder = new viewHolder();
				convertView = LayoutInflater.from(
						tianxia_cg_WDD_ShoppingInfoActivity.this).inflate(
						R.layout.wdd_shopping_info, null);

				holder.setWdd_shopping_info_img((ImageView) convertView
						.findViewById(R.id.wdd_shopping_info_img));
				holder.setWdd_shopping_info_name((TextView) convertView
						.findViewById(R.id.wdd_shopping_info_name));
				holder.setWdd_shopping_info_price((TextView) convertView
						.findViewById(R.id.wdd_shopping_info_price));
				holder.setWdd_shopping_info_num((TextView) convertView
						.findViewById(R.id.wdd_shopping_info_num));

				// The holder is stored as the tag so a recycled row skips the four findViewById
				// calls.
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}

			String url = cars.get(position).getImg_thumb();
			// The placeholder drawable and the FinalBitmap instance are both obtained again for
			// every row drawn.
			bitmapDrawable = (BitmapDrawable) getResources().getDrawable(
					R.drawable.cargo);
			finalBitmap = FinalBitmap.create(
					tianxia_cg_WDD_ShoppingInfoActivity.this);
			// The cargo drawable's bitmap is passed as the default image while the thumbnail
			// loads.
			finalBitmap.display(holder.getWdd_shopping_info_img(), url, null,
					bitmapDrawable.getBitmap());
			holder.getWdd_shopping_info_name().setText(
					cars.get(position).getName());
			// The price gets a "￥" prefix and the quantity an "X " prefix; for example, price 12.5
			// and number 3 show "￥12.5" and "X 3".
			holder.getWdd_shopping_info_price().setText(
					"￥" + cars.get(position).getPrice());
			holder.getWdd_shopping_info_num().setText(
					"X " + cars.get(position).getNumber());

			return convertView;
		}
	}

	/**
	 * Holds the four child views of one row, looked up once when the row is inflated.
	 */
	class viewHolder {
		private ImageView wdd_shopping_info_img;
		private TextView wdd_shopping_info_name;
		private TextView wdd_shopping_info_price;
		private TextView wdd_shopping_info_num;

		public ImageView getWdd_shopping_info_img() {
			return wdd_shopping_info_img;
		}

		public void setWdd_shopping_info_img(
				ImageView wdd_shopping_info_img) {
			this.wdd_shopping_info_img = wdd_shopping_info_img;
		}

		public TextView getWdd_shopping_info_name() {
			return wdd_shopping_info_name;
		}

		public void setWdd_shopping_info_name(
				TextView wdd_shopping_info_name) {
			this.wdd_shopping_info_name = wdd_shopping_info_name;
		}

		public TextView getWdd_shopping_info_price() {
			return wdd_shopping_info_price;
		}

		public void setWdd_shopping_info_price(
				TextView wdd_shopping_info_price) {
			this.wdd_shopping_info_price = wdd_shopping_info_price;
		}

		public TextView getWdd_shopping_info_num() {
			return wdd_shopping_info_num;
		}

		public void setWdd_shopping_info_num(
				TextView wdd_shopping_info_num) {
			this.wdd_shopping_info_num = wdd_shopping_info_num;
		}

	}
}
