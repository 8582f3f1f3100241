/*
 * Search filter options: lists of category, brand and price-range maps, each keyed by the names
 * noted beside the field.
 */
package com.cg.tianxia_Entity;

import java.util.List;
import java.util.Map;

/**
 * 搜索筛选条件: 分类、品牌、价格区间
 */
public class Seek {

	private List<Map<String, String>> category;//category_id, name
	private List<Map<String, String>> brand;//brand_id, name
	/**
	 * The price bounds arrive as strings inside each map, so they must be parsed before they are
	 * compared.
	 */
	private List<Map<String, String>> price;//price_min, price_max

	public List<Map<String, String>> getCategory() {
		return category;
	}
	public void setCategory(List<Map<String, String>> category) {
		this.category = category;
	}
	public List<Map<String, String>> getBrand() {
		return brand;
	}
	public void setBrand(List<Map<String, String>> brand) {
		this.brand = brand;
	}
	public List<Map<String, String>> getPrice() {
		return price;
	}
	public void setPrice(List<Map<String, String>> price) {
		this.price = price;
	}

}
