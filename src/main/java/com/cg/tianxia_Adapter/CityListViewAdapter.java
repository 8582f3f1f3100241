/*
 * Shows a list of City names as rows and colors the row whose index equals the shared static
 * tianxia_cg_Data.addressId in red, with the other rows in gray. The constructor calls initView,
 * which looks up two layouts in the hosting activity and makes the adapter their click listener.
 * Those views must already exist in the activity's content when the adapter is built, or
 * findViewById returns null and setting the listener throws. Clicking one layout scrolls the list
 * to its start and the other toward its end. The selected index is read again only when a row is
 * bound.
 */
package com.cg.tianxia_Adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cg.tianxia_Entity.City;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.example.txh_a.R;
import com.example.txh_a.tianxia_cg_LocationActivity;

import java.util.List;

@SuppressLint("InflateParams")
public class CityListViewAdapter extends BaseAdapter implements View.OnClickListener {

	public CityListViewAdapter(List<City> citys,
			tianxia_cg_LocationActivity context, ListView categoryList) {
		super();
		this.citys = citys;
		this.context = context;
		this.categoryList = categoryList;
		inflater = LayoutInflater.from(context);
		initView();
	}

	private List<City> citys;
	private tianxia_cg_LocationActivity context;
	private LayoutInflater inflater;
	private ListView categoryList;

	@Override
	public int getCount() {
		return citys.size();
	}

	@Override
	public Object getItem(int position) {
		return citys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so a layout is inflated only when no old row is handed in; the text
		// and colors below are set on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_address_left, null);

		}
		// These fields are overwritten on each call, so they point only at the row bound most
		// recently.
		textView = (TextView) convertView.findViewById(R.id.tv_city);
		tv_view = convertView.findViewById(R.id.tv_view);
		// The divider under the last row is hidden. For five cities, position 4 gets GONE and
		// positions 0 to 3 get VISIBLE.
		if (position == citys.size() - 1) {
			tv_view.setVisibility(View.GONE);
		} else {
			tv_view.setVisibility(View.VISIBLE);
		}
		textView.setText(citys.get(position).getName());
		// The highlight is decided only here, so rows already on screen keep their old colors
		// until they are bound again.
		if (tianxia_cg_Data.addressId == position) {
			textView.setTextColor(Color.parseColor("#e65252"));
			tv_view.setBackgroundColor(Color.parseColor("#e65252"));
		} else {
			textView.setTextColor(Color.parseColor("#333333"));
			tv_view.setBackgroundColor(Color.parseColor("#CCCCCC"));
		}
		return convertView;
	}

	private TextView textView;
	private View tv_view;
	private RelativeLayout address_shang, address_xia;

	public void initView() {
		address_shang = (RelativeLayout) context
				.findViewById(R.id.address_shang);
		address_xia = (RelativeLayout) context.findViewById(R.id.address_xia);
		address_shang.setOnClickListener(this);
		address_xia.setOnClickListener(this);
	}

	private void setListViewPos(int pos) {
		// Smooth scrolling is used from API level 8 (FROYO) up. Older devices jump to the row
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			categoryList.smoothScrollToPosition(pos);
		} else {
			categoryList.setSelection(pos);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_shang:

			setListViewPos(0);
			break;
		case R.id.address_xia:
			// Passes the city count as the target position, so five cities give 5.
			setListViewPos(citys.size());
			break;
		}

	}
}
