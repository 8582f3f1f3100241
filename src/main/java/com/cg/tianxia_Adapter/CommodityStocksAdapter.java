/*
 * Shows stock items through the generic CommonAdapter. Each Goods fills a title, a thumbnail
 * loaded from its URL, and a "库存:" stock line.
 */
package com.cg.tianxia_Adapter;

import android.content.Context;

import com.cg.tianxia_Entity.Goods;
import com.example.txh_a.R;

import java.util.List;

/**
 * 我的库存
 *
 */
public class CommodityStocksAdapter extends CommonAdapter<Goods> {

	/**
	 * Holds the same list reference given to the superclass and is returned by getDates.
	 */
	private List<Goods> Datas;
	public CommodityStocksAdapter(Context context, List<Goods> mDatas, int ItemLayoutId){
		super(context, mDatas, ItemLayoutId);
		this.Datas=mDatas;
	}
	public List<Goods> getDates() {
		return Datas;
	}
	@Override
	public void convert(ViewHolder helper, Goods item){
		helper.setText(R.id.stocks_title, item.getName());
		helper.setImageByUrl(R.id.stocks_img, item.getImg_thumb());
		helper.setText(R.id.stocks_val, "库存:"+item.getStock());
	}
}
