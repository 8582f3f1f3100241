/*
 * Feeds an expandable list with two levels: each Zone is a group row and each County in that
 * zone's county list is a child row. The activity passes in the list and supplies the layout
 * inflaters, and the adapter keeps the list reference and reads it on every call. Group rows show
 * the zone name with an arrow image and a text colour that change when the row is expanded. Both
 * row types reuse recycled views through holders stored in the view tag.
 */
package com.cg.tianxia_Adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cg.tianxia_Entity.County;
import com.cg.tianxia_Entity.Zone;
import com.example.txh_a.R;
import com.example.txh_a.tianxia_cg_LocationActivity;

import java.util.List;

/**
 * Rows are inflated without a parent ViewGroup, which this annotation keeps from being flagged.
 */
@SuppressLint("InflateParams")
public class ZoneExpandListViewAdapter extends BaseExpandableListAdapter
{
	private List<Zone> zoneList; // 城市名称数据
	
	private LayoutInflater fatherInflater; // 父Item加载器
	
	private LayoutInflater sonInflater; // 子Item加载器
	
	private tianxia_cg_LocationActivity selectAddressActivity; // 所属Activity
	

	public ZoneExpandListViewAdapter(List<Zone> cityList,tianxia_cg_LocationActivity baseActivity)
	{
		this.zoneList = cityList;
		selectAddressActivity = baseActivity;
		// Both inflaters come from the same activity, so parent and child rows are built the same
		// way.
		fatherInflater = selectAddressActivity.getLayoutInflater();
		sonInflater = selectAddressActivity.getLayoutInflater();
	}
	
	/**
	 * 父列表项个数
	 */
	@Override
	public int getGroupCount()
	{
		return zoneList.size(); // 获取城市名称项个数
	}
	

	/**
	 * 获取子列表项个数
	 */
	@Override
	public int getChildrenCount(int groupPosition)
	{
		// A zone whose county list is null reports 0 children and expands to nothing; a zone with
		// 3 counties reports 3.
		return zoneList.get(groupPosition).getCountylist() != null ? zoneList.get(groupPosition).getCountylist().size() : 0;
		// 获取城市区域项个数（要判断是否为空，即该城市是否含区县个数，如县级市等）
	}
	
	/**
	 * 根据父列表项位置获取该项数据（在这里就是城市）
	 */
	@Override
	public Object getGroup(int groupPosition)
	{
		return zoneList.get(groupPosition);
	}

	
	/**
	 * 根据父列表项和子列表项位置获取子列表项数据（在这里就是城市的某个区域）
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		Zone zone=zoneList.get(groupPosition);
		// No null check here, because the list only asks for child positions below the count from
		// getChildrenCount.
		return zone.getCountylist().get(childPosition);
	}

	
	/**
	 * 获取父列表项ID（这里就简单用传来的父列表项参数）
	 */
	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}
	
	
	/**
	 * 获取子列表项ID
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Child IDs repeat across groups, so child 0 of every zone gets ID 0.
		return childPosition;
	}
	
	
	/**
	 * 子父列表项是否 "稳定"
	 */
	@Override
	public boolean hasStableIds()
	{
		// IDs are plain positions that shift when the list changes, so they are reported as not
		// stable.
		return false;
	}

	
	/**
	 * 获取父列表项View，根据展开或收缩状态设置显示效果
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		TypeViewHolder holder;
		if (convertView == null) 
		{
			holder = new TypeViewHolder();
			convertView = fatherInflater.inflate(R.layout.select_address_header_item, null);
			holder.jiantou=(ImageView)convertView.findViewById(R.id.channel_imageview_orientation);
			holder.tvTypeName = (TextView) convertView.findViewById(R.id.tv_category_name);
			convertView.setTag(holder);
		} 
		else 
		{
			// A recycled row already carries the holder set on it when it was first inflated.
			holder = (TypeViewHolder) convertView.getTag();
		}
		// Both branches must set the arrow and colour, since a recycled row may still show the
		// other state.
		if(isExpanded)
		{
			holder.jiantou.setBackgroundResource(R.drawable.point_down);
			holder.tvTypeName.setTextColor(Color.parseColor("#e65252"));
		}
		else
		{
			holder.jiantou.setBackgroundResource(R.drawable.point_up);
			holder.tvTypeName.setTextColor(Color.parseColor("#333333"));
		}
		
		holder.tvTypeName.setText(zoneList.get(groupPosition).getName());
		return convertView;
	}

	
	/**
	 * 获取子列表项View
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		Zone zone=zoneList.get(groupPosition);
		// Needs a non-null county list, which holds for any child position the list requests.
		County county=zone.getCountylist().get(childPosition);
		String name = county.getName(); // 获取城市区域名称
		ViewHolder holder;
		if (convertView == null) 
		{
			holder = new ViewHolder();
			convertView = sonInflater.inflate(R.layout.select_address_son_item, null);
			holder.tv_County = (TextView) convertView.findViewById(R.id.County);
			convertView.setTag(holder);
		} 
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_County.setText(name); // 绑定view数据
		return convertView;
	}


	/**
	 * 子列表项是否可选
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
	

	private final class TypeViewHolder
	{
		public ImageView jiantou;
		public TextView tvTypeName;
	}
	

	/**
	 * Caches the county TextView so a recycled child row skips findViewById.
	 */
	private final class ViewHolder 
	{
		public TextView tv_County; // 城市区域View

	}
}
