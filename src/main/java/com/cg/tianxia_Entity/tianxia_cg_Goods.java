/*
 * Holds one goods record as a mutable bean shared by listing, pricing, region and cart code. Every
 * private field has a plain getter and setter with no checks or conversion, so any value,
 * including null, is stored exactly as given. Prices, totals, labels and most ids are kept as
 * text, while stock, counts, the selection flag and the cart line total are numeric. Callers that
 * mix them must parse the text first. toString writes every field into one bracketed line for
 * logging.
 */
package com.cg.tianxia_Entity;

import java.util.Arrays;

public class tianxia_cg_Goods {
	/**
	 * Kept as text, unlike goodscategory_id, so comparing the two kinds of id needs a conversion
	 * on one side.
	 */
	private String goods_id;	// 商品ID
	private int goodscategory_id;	// 首页商品分类ID
	private String category_id; //组合价格的时候需要两中的分类id(一种)
	private String category_name;//所属的分类
	private String goods_name;	// 商品名称
	/**
	 * Price is text, so it must be parsed before any sum. For example, "12.50" must become 12.5
	 * before it can be added to total_money.
	 */
	private String goods_price;	// 商品价格
	private String goods_imge;	// 商品图片
	private String goods_label;//商品标签
	private String goods_total;	// 总件数
	private String goods_unit_num;//单位的中文名
	private String goods_buy_give;//买xx件送xx件
	private String goods_buy_present;//买xx件金额送xx件
	/**
	 * The combined price is also text, and goods_xj holds the sort parameter paired with it. Both
	 * stay null until a setter runs.
	 */
	private String goods_price_difference;//组合价格
	private String goods_xj;//组合价格升降序参数
	private String goods_check;//分类接口的
	/**
	 * Primitive fields start at 0, so a record whose stock was never set reads 0. This cannot be
	 * told apart from a real empty stock.
	 */
	private int goods_stock;		//当前库存
	private int goods_number;//数量(对应库存返回商品对应的id)
	/**
	 * Holds whatever array the setter receives. It stays null, not empty, until setAttr is called.
	 */
	private String [] attr;   //购车车子
	private String province_id; //省
	private String city_id; //市
	private String zone_id; //区
	private String county_id; //县
	/**
	 * This is a double, so summing several cart lines can carry binary rounding. For example, 0.1
	 * + 0.2 gives 0.30000000000000004, so round before showing money.
	 */
	private double	total_money	;//购物车一个东西总价钱
	private int shop_number;	// 购物车中桶的数量
	/**
	 * The selection state is an int rather than a boolean. An unset record reads 0.
	 */
	private int isselect;//是否选中购物车商品
	
	
	public String[] getAttr() {
		return attr;
	}
	/**
	 * Stores the caller's array reference itself, so later writes to that array show through
	 * getAttr and toString.
	 */
	public void setAttr(String[] attr) {
		this.attr = attr;
	}
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public String getGoods_check() {
		return goods_check;
	}
	public void setGoods_check(String goods_check) {
		this.goods_check = goods_check;
	}
	public int getIsselect() {
		return isselect;
	}
	/**
	 * Accepts any int without range checks. Code reading this flag must agree on which values mean
	 * selected.
	 */
	public void setIsselect(int isselect) {
		this.isselect = isselect;
	}
	public String getGoods_xj() {
		return goods_xj;
	}
	public void setGoods_xj(String goods_xj) {
		this.goods_xj = goods_xj;
	}
	public int getShop_number() {
		return shop_number;
	}
	public void setShop_number(int shop_number) {
		this.shop_number = shop_number;
	}
	public double getTotal_money() {
		return total_money;
	}
	public void setTotal_money(double total_money) {
		this.total_money = total_money;
	}
	public String getProvince_id() {
		return province_id;
	}
	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}
	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public String getZone_id() {
		return zone_id;
	}
	public void setZone_id(String zone_id) {
		this.zone_id = zone_id;
	}
	public String getCounty_id() {
		return county_id;
	}
	public void setCounty_id(String county_id) {
		this.county_id = county_id;
	}
	public String getGoods_price_difference() {
		return goods_price_difference;
	}
	public void setGoods_price_difference(String goods_price_difference) {
		this.goods_price_difference = goods_price_difference;
	}
	public String getGoods_total() {
		return goods_total;
	}
	public void setGoods_total(String goods_total) {
		this.goods_total = goods_total;
	}
	public String getGoods_unit_num() {
		return goods_unit_num;
	}
	public void setGoods_unit_num(String goods_unit_num) {
		this.goods_unit_num = goods_unit_num;
	}
	public String getGoods_buy_give() {
		return goods_buy_give;
	}
	public void setGoods_buy_give(String goods_buy_give) {
		this.goods_buy_give = goods_buy_give;
	}
	public String getGoods_buy_present() {
		return goods_buy_present;
	}
	public void setGoods_buy_present(String goods_buy_present) {
		this.goods_buy_present = goods_buy_present;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public int getGoodscategory_id() {
		return goodscategory_id;
	}
	public void setGoodscategory_id(int goodscategory_id) {
		this.goodscategory_id = goodscategory_id;
	}
	public String getGoods_imge() {
		return goods_imge;
	}
	public void setGoods_imge(String goods_imge) {
		this.goods_imge = goods_imge;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public int getGoods_stock() {
		return goods_stock;
	}
	public void setGoods_stock(int goods_stock) {
		this.goods_stock = goods_stock;
	}
	public int getGoods_number() {
		return goods_number;
	}
	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}
	public String getGoods_label() {
		return goods_label;
	}
	public void setGoods_label(String goods_label) {
		this.goods_label = goods_label;
	}
	/**
	 * Arrays.toString prints the attr elements, or "null" when no array was set. Unset string
	 * fields also print as "null". The order here differs from the declaration order, starting
	 * with category_id.
	 */
	@Override
	public String toString() {
		return "tianxia_cg_Goods [category_id=" + category_id
				+ ", category_name=" + category_name + ", goods_id="
				+ goods_id + ", goodscategory_id=" + goodscategory_id
				+ ", goods_imge=" + goods_imge + ", goods_name=" + goods_name
				+ ", goods_price=" + goods_price + ", goods_label="
				+ goods_label + ", goods_total=" + goods_total
				+ ", goods_unit_num=" + goods_unit_num + ", goods_buy_give="
				+ goods_buy_give + ", goods_buy_present=" + goods_buy_present
				+ ", goods_price_difference=" + goods_price_difference
				+ ", goods_xj=" + goods_xj + ", goods_check=" + goods_check
				+ ", goods_stock=" + goods_stock + ", goods_number="
				+ goods_number + ", attr=" + Arrays.toString(attr)
				+ ", province_id=" + province_id + ", city_id=" + city_id
				+ ", zone_id=" + zone_id + ", county_id=" + county_id
				+ ", total_money=" + total_money + ", shop_number="
				+ shop_number + ", isselect=" + isselect + "]";
	}	
	
}
