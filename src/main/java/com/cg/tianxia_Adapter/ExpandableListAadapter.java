/*
 * Feeds a two-level ExpandableListView of advisers. Groups are adviserList entries, and children
 * are the adviserList2 items returned by each group's getList. Group rows and child rows both
 * inflate the fatherceshi layout. Groups get one border drawable and an arrow that follows the
 * expanded state. Children get another border, and their icon and arrow are made invisible. Ids
 * are taken straight from positions, and the views ignore convertView, so every call builds a new
 * row.
 */
package com.cg.tianxia_Adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cg.tianxia_Entity.Adviser.adviserList;
import com.cg.tianxia_Entity.Adviser.adviserList2;
import com.example.txh_a.R;

import java.util.ArrayList;

@TargetApi(16)
public class ExpandableListAadapter extends BaseExpandableListAdapter {// 顾问列表
	private Context context;
	private LayoutInflater head_infla = null;
	private ArrayList<adviserList> mdata;

	public ExpandableListAadapter(Context context, ArrayList<adviserList> list) {
		this.context = context;
		head_infla = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mdata = list;
	}

	public final class Father_ViewHolder {
		private TextView father_TextView;
		private ImageView image_view;
	}

	public final class Son_ViewHolder {
		private TextView son_TextView;
	}

	public ArrayList<adviserList> getMdata() {
		return mdata;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Assumes each group's getList is non-null. A null list would throw here and in getChild.
		return mdata.get(groupPosition).getList().size();
	}

	@Override
	public adviserList getGroup(int groupPosition) {
		return mdata.get(groupPosition);
	}

	@Override
	public adviserList2 getChild(int groupPosition, int childPosition) {
		return mdata.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getGroupCount() {
		return mdata.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		adviserList adc = getGroup(groupPosition);
		// The recycled row is discarded and a new one inflated, so no icon visibility or border
		// from an earlier child carries over into a group row.
		convertView=head_infla.inflate(R.layout.fatherceshi, null);
		convertView.findViewById(R.id.ce).setBackgroundResource(R.drawable.option_border_bxandlx);
		TextView s = (TextView) convertView.findViewById(R.id.text);
		ImageView imag = (ImageView)convertView.findViewById(R.id.arrow);
		// The arrow image follows isExpanded, so it changes each time the list redraws the group
		// after a toggle.
		if (isExpanded) {
			imag.setImageResource(R.drawable.arrows);
		} else {
			imag.setImageResource(R.drawable.arrows2);
		}
		s.setText(adc.getCategory_name() + "");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		adviserList2 ad = getChild(groupPosition, childPosition);
		convertView=head_infla.inflate(R.layout.fatherceshi, null);
		convertView.findViewById(R.id.ce).setBackgroundResource(R.drawable.option_border_leftandright);
		// INVISIBLE rather than GONE keeps the space these views take, so only their content
		// disappears from child rows.
		convertView.findViewById(R.id.father_imageview).setVisibility(View.INVISIBLE);
		convertView.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
		TextView s = (TextView) convertView.findViewById(R.id.text);
		s.setText(ad.getTitle() + "");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean hasStableIds() {
		return true;
	}

}
