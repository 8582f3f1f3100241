package com.cg.tianxia_Fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cg.tianxia_Entity.GoodsDetails;
import com.example.txh_a.R;

@SuppressLint("NewApi")
public class Goods_message_fragment extends Fragment {

	/**
	 * Details shown by this fragment, kept in its arguments so that the system can recreate it.
	 */
	GoodsDetails maddreds;
	private TextView brandtext, expiration_datetext, shoppingweighttext,
			shppoingstandardtext, storage_meanstext, typetext, countrytext;

	public Goods_message_fragment() {
	}

	public Goods_message_fragment(GoodsDetails addreds) {
		Bundle args = new Bundle();
		args.putSerializable("goods", addreds);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.goods_standard, container,
				false);
		maddreds = (GoodsDetails) getArguments().getSerializable("goods");
		initView(inflate);
		initData(maddreds);
		return inflate;

	}

	private void initData(GoodsDetails maddreds2) {
		brandtext.setText(maddreds2.getBrand_name());
		// The effective time is shown as a number of days, so 30 displays as "30天".
		expiration_datetext.setText(maddreds2.getEffective_time() + "天");
		shoppingweighttext.setText(maddreds2.getWeight() + " ");
		shppoingstandardtext.setText(maddreds2.getUnit_num() + " ");
		// A fixed storage text, whatever the goods.
		storage_meanstext.setText("储存方法：请置于阴凉干燥处，避免阳光直接照射");
		// Appending "" turns a null value into the text "null" rather than failing.
		typetext.setText(maddreds2.getCategory_name() + "");
		countrytext.setText(maddreds2.getAddress() + "");

	}

	private void initView(View view) {
		brandtext = (TextView) view.findViewById(R.id.brandtext);
		expiration_datetext = (TextView) view
				.findViewById(R.id.expiration_datetext);
		shoppingweighttext = (TextView) view
				.findViewById(R.id.shoppingweighttext);
		shppoingstandardtext = (TextView) view
				.findViewById(R.id.shppoingstandardtext);
		storage_meanstext = (TextView) view.findViewById(R.id.storage_meanstext);
		typetext = (TextView) view.findViewById(R.id.typetext);
		countrytext = (TextView) view.findViewById(R.id.countrytext);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

}
