/*
 * One class serves two shapes of data: an activity page with category and advert lists of string
 * maps, and a goods entry with id, name, quantity, thumbnail and stock. Fields belonging to the
 * shape that the data lacks stay null.
 */
package com.cg.tianxia_Entity;

import java.util.List;
import java.util.Map;

/**
 * 商品: 活动页数据(category/list) 或 订单、库存中的商品条目
 */
public class Goods {

	private List<Map<String, String>> category;//活动分类
	private List<Map<String, String>> list;//活动广告图(activity_id, activity_url, img_thumb)

	/**
	 * The goods-entry fields are read-only; only the two list fields have setters.
	 */
	private String goods_id;
	private String name;
	private String number;//数量
	private String img_thumb;
	private String stock;//库存

	public List<Map<String, String>> getCategory() {
		return category;
	}
	public void setCategory(List<Map<String, String>> category) {
		this.category = category;
	}
	public List<Map<String, String>> getList() {
		return list;
	}
	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public String getName() {
		return name;
	}
	public String getNumber() {
		return number;
	}
	public String getImg_thumb() {
		return img_thumb;
	}
	public String getStock() {
		return stock;
	}

}
