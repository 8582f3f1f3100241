/*
 * Mutable category record: a name and a list of sub-categories, each held as a string-keyed map.
 */
package com.cg.tianxia_Entity;

import java.util.List;
import java.util.Map;

/**
 * 首页商品分类(含子分类)
 */
public class Category {

	private String category_name;
	/**
	 * The accessors are named getcSon and setcSon, with a lowercase c.
	 */
	private List<Map<String, String>> cSon;//子分类

	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public List<Map<String, String>> getcSon() {
		return cSon;
	}
	public void setcSon(List<Map<String, String>> cSon) {
		this.cSon = cSon;
	}

}
