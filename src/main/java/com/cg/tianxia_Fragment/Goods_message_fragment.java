/*
 * Shows a product's specification fields: brand, shelf life in days, weight, unit count, category
 * and origin address, together with a fixed storage instruction. The one-argument constructor puts
 * the details into the arguments bundle under "goods", and onCreateView reads them back. initView
 * then binds the text views, and initData fills them.
 */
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
	GoodsDetails goodsDetails;
	private TextView brandtext, expiration_datetext, shoppingweighttext,
			shppoingstandardtext, storage_meanstext, typetext, countrytext;

	/**
	 * The framework needs a public no-argument constructor to recreate the fragment; the details
	 * then come from the restored arguments.
	 */
	public Goods_message_fragment() {
	}

	public Goods_message_fragment(GoodsDetails goodsDetails) {
		Bundle args = new Bundle();
		args.putSerializable("goods", goodsDetails);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.goods_standard, container,
				false);
		// Requires arguments that contain "goods"; a fragment built only with the empty
		// constructor and no setArguments call has null arguments here.
		goodsDetails = (GoodsDetails) getArguments().getSerializable("goods");
		initView(inflate);
		initData(goodsDetails);
		return inflate;

	}

	/**
	 * Concatenating with "" or " " turns each value into text; a null value becomes "null". For
	 * example, an effective time of 180 shows as "180天".
	 */
	private void initData(GoodsDetails details) {
		brandtext.setText(details.getBrand_name());
		expiration_datetext.setText(details.getEffective_time() + "天");
		shoppingweighttext.setText(details.getWeight() + " ");
		shppoingstandardtext.setText(details.getUnit_num() + " ");
		storage_meanstext.setText("储存方法：请置于阴凉干燥处，避免阳光直接照射");
		typetext.setText(details.getCategory_name() + "");
		countrytext.setText(details.getAddress() + "");

	}

	/**
	 * Must run before initData, which writes to every one of these views.
	 */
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
