/*
 * Serializable goods-detail record: ids, name and image, several price fields, promotion texts,
 * shelf life, weight, brand, category, origin, an HTML description, stock and tags. Every field is
 * read-only, and all of them except stock are strings.
 */
package com.cg.tianxia_Entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情(goods/item)
 */
public class GoodsDetails implements Serializable {

	private String goods_id;
	private String category_id;
	private String name;
	private String img_thumb;
	private String price;//价格
	private String price_cost;//原价
	private String price_difference;//组合价格
	private String unit_num;//单位数量
	private String buy_give;//买xx件送xx件
	private String buy_present;//买xx件金额送xx件
	private String effective_time;//保质期(天)
	private String weight;//毛重
	private String brand_name;//品牌
	private String category_name;//分类
	private String address;//产地
	private String img_des;//图文详情(html)
	/**
	 * Stock is the only int field, so a missing value reads as 0 instead of null.
	 */
	private int stock;//库存
	/**
	 * Attr must also be Serializable; otherwise serializing a detail object that carries tags
	 * would throw NotSerializableException.
	 */
	private List<Attr> attr;//商品标签

	public String getGoods_id() {
		return goods_id;
	}
	public String getCategory_id() {
		return category_id;
	}
	public String getName() {
		return name;
	}
	public String getImg_thumb() {
		return img_thumb;
	}
	public String getPrice() {
		return price;
	}
	public String getPrice_cost() {
		return price_cost;
	}
	public String getPrice_difference() {
		return price_difference;
	}
	public String getUnit_num() {
		return unit_num;
	}
	public String getBuy_give() {
		return buy_give;
	}
	public String getBuy_present() {
		return buy_present;
	}
	public String getEffective_time() {
		return effective_time;
	}
	public String getWeight() {
		return weight;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public String getCategory_name() {
		return category_name;
	}
	public String getAddress() {
		return address;
	}
	public String getImg_des() {
		return img_des;
	}
	public int getStock() {
		return stock;
	}
	public List<Attr> getAttr() {
		return attr;
	}

	/**
	 * 商品标签
	 */
	public static class Attr implements Serializable {
		private String name;

		public String getName() {
			return name;
		}
	}

}
