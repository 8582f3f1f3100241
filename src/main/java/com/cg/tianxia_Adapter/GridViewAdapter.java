/*
 * Adapter that shows one image cell per goods entry. Each thumbnail is loaded by URL through
 * FinalBitmap, with a local placeholder bitmap.
 */
package com.cg.tianxia_Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cg.tianxia_Entity.Goods;
import com.example.txh_a.R;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

/**
 * 订单列表中一行商品的缩略图
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private List<Goods> goods;
	private FinalBitmap finalBitmap;
	private Bitmap cargoBitmap;

	public GridViewAdapter(Context context, List<Goods> goods) {
		this.context = context;
		this.goods = goods;
		// One loader and one decoded placeholder are created per adapter and shared by every cell.
		finalBitmap = FinalBitmap.create(context);
		// The cast assumes the resource decodes to a BitmapDrawable; any other drawable type would
		// throw ClassCastException.
		cargoBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.cargo)).getBitmap();
	}

	@Override
	public int getCount() {
		return goods == null ? 0 : goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A layout is inflated only when there is no recycled view, so a recycled cell keeps its
		// old image until display replaces it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.person_ordres_item_gridview, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.ItemImage);
		// As in ViewHolder, the null means no loading image is set, and the placeholder stands in
		// when the image fails to load.
		finalBitmap.display(img, goods.get(position).getImg_thumb(), null, cargoBitmap);
		return convertView;
	}
}
