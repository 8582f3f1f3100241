/*
 * Shows sales statistics as an expandable list. Each group is one entry of the bean's list,
 * labelled by its add_time, and its children are that entry's Totalmonth records. The type passed
 * in picks what a child row shows: for "sellermarket" the cart id and amount due, otherwise the
 * goods name and quantity sold. A divider under each child is indented, except under the last
 * child of a group.
 */
package com.cg.tianxia_Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cg.tianxia_Entity.Thesalesrankingbean;
import com.cg.tianxia_Entity.Totalmonth;
import com.cg.tianxia_Utils.ScreenUtil;
import com.example.txh_a.R;

public class SalesStatisticsAdapter extends BaseExpandableListAdapter {	 
	LayoutInflater layoutInflater;
	/**
	 * The bean is held by reference, so changes made to it through getSales appear on the next
	 * redraw.
	 */
	private Thesalesrankingbean msales;
	private Context mcontext;
	ImageView childimg;
	private LinearLayout.LayoutParams params;
	/**
	 * Compared with equals for every child row, so it must not be null.
	 */
	private String mtype;
	
	public SalesStatisticsAdapter(Context context,Thesalesrankingbean sales,String type) {
		this.layoutInflater = LayoutInflater.from(context);
		this.mcontext=context;
		this.msales=sales;
		this.mtype=type;
	}
	
	public Thesalesrankingbean getSales() {
		return msales;
	}
	
	@Override
	public int getGroupCount() {
		// A null top-level list gives zero groups, but each group's own list must be non-null for
		// getChildrenCount.
		return msales.getList()==null?0:msales.getList().size();
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		
		return msales.getList().get(groupPosition).getList().size();
	}
	
	@Override
	public String getGroup(int groupPosition) {
		return msales.getList().get(groupPosition).getAdd_time();
	}
	
	@Override
	public Totalmonth getChild(int groupPosition, int childPosition) {
		return msales.getList().get(groupPosition).getList().get(childPosition);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids are plain positions.
		return groupPosition;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Viewhoderfather v;
		// A recycled group view reuses its cached TextView from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.msales_statistics, null);
			v = new Viewhoderfather();
			v.groupText = (TextView) convertView.findViewById(R.id.fathertx);
			convertView.setTag(v);
		} else {
			v = (Viewhoderfather) convertView.getTag();
		}
		v.groupText.setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Totalmonth total = getChild(groupPosition, childPosition);
		Viewhoderchild vf;
		// Used to tell whether this child is the last of its group.
		int size =getChildrenCount( groupPosition);
		if (convertView == null) {
			vf = new Viewhoderchild();
			convertView = layoutInflater.inflate(R.layout.msales_statisticschina, null);
			vf.imagchild = (ImageView) convertView.findViewById(R.id.childimg);
			vf.tchild = (TextView) convertView.findViewById(R.id.childtext);
			vf.Mmoney = (TextView) convertView.findViewById(R.id.money);
			vf.divider = convertView.findViewById(R.id.xiahuaxian);
			convertView.setTag(vf);
		} else {
			vf = (Viewhoderchild) convertView.getTag();
		}
		// Pay type 1 shows the online payment icon and 2 shows cash on delivery. Other values keep
		// the recycled icon, and a null pay type throws.
		if(total.getPay_type().equals("1")){
			vf.imagchild.setImageResource(R.drawable.online_payment);
		}else if(total.getPay_type().equals("2")){
			vf.imagchild.setImageResource(R.drawable.cash_on_delivery);
			}
		// Only the exact value "sellermarket" selects the price layout; any other value shows name
		// and quantity.
		if(mtype.equals("sellermarket")){
			vf.Mmoney.setText("应收: " +total.getPay_price());
			vf.tchild.setText(total.getCart_id()+"");
		}else{
			vf.tchild.setText(total.getName());
			vf.Mmoney.setText("销售数量: " + total.getNumber());
		}
		
		// A new LayoutParams on each call, so the left margin set for inner rows is not carried
		// into the last row.
		params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtil.dip2px(mcontext, 1));
		params.topMargin= ScreenUtil.dip2px(mcontext, 1);
		// For 3 children, only childPosition 2 gets the full-width divider; positions 0 and 1 are
		// indented 15dp.
		if((size-1)==childPosition){
			vf.divider.setLayoutParams(params);
		}else{
			params.leftMargin=ScreenUtil.dip2px(mcontext, 15);
			vf.divider.setLayoutParams(params);
			}
		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class Viewhoderfather {
		TextView groupText;
	}
	class Viewhoderchild {
		ImageView imagchild;
		TextView tchild;
		TextView Mmoney;
		View divider;
	}

}
