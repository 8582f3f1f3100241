/*
 * Holds one entry of a basket list. It stores the goods id, the qd_ image, name and price, four
 * region ids, and price, cost, difference, quantity, gift and unit fields, all as strings that
 * stay null until set.
 */
package com.cg.tianxia_Entity;

/**
 * 菜篮子实体类
 *
 */
public class tianxia_cg_CaigouQd {
	
	private String goods_id;
	private String qd_img;
	private String qd_name;
	private String qd_price;
	/**
	 * The region ids share their names with Person's four region fields, but they are set
	 * independently and nothing links them.
	 */
	private String province_id;
	private String city_id;
	private String zone_id;
	private String county_id;
	/**
	 * price and qd_price are separate fields with separate setters, and nothing keeps them equal.
	 */
	private String   price;// 商品当前价格
	/**
	 * Stored as given; it is not computed here from price and price_cost.
	 */
	private String   price_difference;//商品价格差
	private String   price_cost;//商品成本价格
	private String	 shop_number;//购物清单数量
	private String	 buy_present;
	private String	 buy_give;
	private String	 unit_num;//单位数量
	
	public String getUnit_num() {
		return unit_num;
	}
	public void setUnit_num(String unit_num) {
		this.unit_num = unit_num;
	}
	public String getBuy_give() {
		return buy_give;
	}
	public void setBuy_give(String buy_give) {
		this.buy_give = buy_give;
	}
	public String getBuy_present() {
		return buy_present;
	}
	public void setBuy_present(String buy_present) {
		this.buy_present = buy_present;
	}
	public String getShop_number() {
		return shop_number;
	}
	public void setShop_number(String shop_number) {
		this.shop_number = shop_number;
	}
	public String getPrice_cost() {
		return price_cost;
	}
	public void setPrice_cost(String price_cost) {
		this.price_cost = price_cost;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice_difference() {
		return price_difference;
	}
	public void setPrice_difference(String price_difference) {
		this.price_difference = price_difference;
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
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getQd_img() {
		return qd_img;
	}
	public void setQd_img(String qd_img) {
		this.qd_img = qd_img;
	}
	public String getQd_name() {
		return qd_name;
	}
	public void setQd_name(String qd_name) {
		this.qd_name = qd_name;
	}
	public String getQd_price() {
		return qd_price;
	}
	public void setQd_price(String qd_price) {
		this.qd_price = qd_price;
	}
	/**
	 * Prints only goods_id, the qd_ image, name and price, and the four region ids. The price,
	 * cost, difference, quantity, gift and unit fields do not appear in the output.
	 */
	@Override
	public String toString() {
		return "tianxia_cg_CaigouQd [goods_id=" + goods_id + ", qd_img="
				+ qd_img + ", qd_name=" + qd_name + ", qd_price=" + qd_price
				+ ", province_id=" + province_id + ", city_id=" + city_id
				+ ", zone_id=" + zone_id + ", county_id=" + county_id + "]";
	}
	
	
	

	
	

}
