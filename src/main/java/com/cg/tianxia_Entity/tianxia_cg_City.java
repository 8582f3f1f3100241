/*
 * Holds three arrays of region names for three list levels: a one-dimensional group and two 2D
 * arrays, listViewChild and child. They are stored as given, with no copying and no check that
 * their lengths line up.
 */
package com.cg.tianxia_Entity;

import java.util.Arrays;

public class tianxia_cg_City
{

	String[] group; // 省级名称 组
	String[][] listViewChild; // 列表02 名称
	String[][] child; // 列表03 名称

	

	public String[] getGroup() {
		return group;
	}
	public void setGroup(String[] group) {
		this.group = group;
	}
	public String[][] getListViewChild() {
		return listViewChild;
	}
	public void setListViewChild(String[][] listViewChild) {
		this.listViewChild = listViewChild;
	}
	public String[][] getChild() {
		return child;
	}
	public void setChild(String[][] child) {
		this.child = child;
	}
	
	public tianxia_cg_City(String[] group, 
			String[][] listViewChild,
			String[][] child)
	{
		super();
		this.group = group;
		this.listViewChild = listViewChild;
		this.child = child;
	}

	
	
	/**
	 * Leaves all three arrays null, and toString then prints "null" for each of them.
	 */
	public tianxia_cg_City() {
	}
	@Override
	public String toString() {
		return "City [group=" + Arrays.toString(group) + ", listViewChild="
				+ Arrays.toString(listViewChild) + ", child="
				+ Arrays.toString(child) + "]";
	}

	
}
