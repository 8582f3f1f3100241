/*
 * Lists discount coupons using a holder cached in each row's tag. Each row shows the coupon's
 * name, price, usage scope and end time, plus a red image when the status is "0" and a gray one
 * otherwise.
 */
package com.cg.tianxia_Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cg.tianxia_Entity.DiscountCouponBean;
import com.example.txh_a.R;

import java.util.ArrayList;

public class DiscountCouponAdapter extends BaseAdapter{
	private Context mcontext;
	private ArrayList<DiscountCouponBean> mlist;
	/**
	 * Reassigned on every getView call, so it holds only the coupon bound most recently.
	 */
	private DiscountCouponBean bean;
    public DiscountCouponAdapter(Context context, ArrayList<DiscountCouponBean> list){
    	this.mcontext = context;
    	this.mlist = list;
    }
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public DiscountCouponBean getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		bean = getItem(position);
		// The five child views are looked up once, when a row is first inflated, and stored in its
		// tag. Recycled rows read them back from the tag instead of searching again.
		if(convertView==null){
			hodler = new ViewHodler();
			convertView=LayoutInflater.from(mcontext).inflate(R.layout.discountitem, null);
			hodler.discountVal = (TextView)convertView.findViewById(R.id.discountVal);
			hodler.gqsjcontext = (TextView)convertView.findViewById(R.id.gqsjcontext);
			hodler.imageState = (ImageView)convertView.findViewById(R.id.imageState);
			hodler.yhbhcontext = (TextView)convertView.findViewById(R.id.yhbhcontext);
			hodler.syfwcontext = (TextView)convertView.findViewById(R.id.syfwcontext);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler)convertView.getTag();
		}
		// Appending "" turns each value into text, so a null name or price shows as "null".
		hodler.yhbhcontext.setText(bean.getName()+"");
		hodler.discountVal.setText(bean.getPrice()+"");
		hodler.syfwcontext.setText(useround(bean.getType()));
		// Any status other than "0", for example "1", shows the gray image. A null status throws
		// here.
		if(bean.getStatus().equals("0")){//表示没被使用
			hodler.imageState.setImageResource(R.drawable.red_coupons);
		}else{
			hodler.imageState.setImageResource(R.drawable.gray_coupons);
		}
		
		hodler.gqsjcontext.setText(bean.getEnd_time());
		return convertView;
	}
//   判断是全场使用还是指定活动 1全场 2指定商品
    public String useround(String type){
    	String  str = "";
    	// A type of "1" or "2" picks a label and any other value leaves the empty string. A null
    	// type throws, because switch on a String calls its hashCode.
    	switch (type) {
		case "1":
			str = "全场使用";
			break;
        case "2":
        	str = "指定商品";
			break;
		}
    	return str;
    };
	
	class ViewHodler{
		TextView discountVal;
		ImageView imageState;
		TextView yhbhcontext;
		TextView syfwcontext;
		TextView gqsjcontext;
	}
}
