/*
 * One record type shared by several sales views, so each view fills only the fields it needs and
 * the rest stay null. Only cart_id, pay_type and name can be both set and read, pay_price and
 * number can only be read, and every other field has only a setter.
 */
package com.cg.tianxia_Entity;

import java.util.List;
import java.util.Map;

/**
 * 销售统计条目: 月统计、订单列表、订单详情、商品统计共用
 */
public class Totalmonth {

	/**
	 * Year and month are write-only strings with no getters.
	 */
	private String year;
	private String month;
	private List<Map<String, String>> indentMap;//每日订单或订单商品
	private String cart_id;//订单号
	private String brand;
	private String time;//下单时间
	private String pay_type;//1-在线支付 2-货到付款
	private String status;
	private String shop_name;
	private String name;//顾客姓名或商品名
	private String phone;
	private String address;
	private String pay_status;
	/**
	 * Unlike most fields here it has no setter, so this class's methods cannot assign it.
	 */
	private String pay_price;//应收
	/**
	 * Also getter-only, and held as text, so parse it before adding quantities.
	 */
	private String number;//销售数量
	/**
	 * total and type_total can be set but not read back through this class.
	 */
	private String total;
	private String type_total;
	private List<Map<String, String>> tus;//统计图数据(x, y)
	private List<Map<String, String>> datas;//商品统计(name, number, price)

	public void setYear(String year) {
		this.year = year;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public void setIndentMap(List<Map<String, String>> indentMap) {
		this.indentMap = indentMap;
	}
	public String getCart_id() {
		return cart_id;
	}
	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	public String getPay_price() {
		return pay_price;
	}
	public String getNumber() {
		return number;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public void setType_total(String type_total) {
		this.type_total = type_total;
	}
	public void setTus(List<Map<String, String>> tus) {
		this.tus = tus;
	}
	public void setDatas(List<Map<String, String>> datas) {
		this.datas = datas;
	}

}
