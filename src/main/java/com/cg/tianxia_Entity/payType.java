/*
 * Describes one payment option as strings: a type code, a display name, and the freight, payable,
 * activity and cost prices. It has no toString, so printing it, or printing a list of it as
 * Goods_PayType.toString does, shows only Object's default class-name-and-hash form.
 */
package com.cg.tianxia_Entity;

public class payType {
	
	private String pay_type;
	private String name;
	private String freight_price;//运费
	private String pay_price;
	private String activity_price;
	private String cost_price;
	
	
	public String getFreight_price() {
		return freight_price;
	}
	public void setFreight_price(String freight_price) {
		this.freight_price = freight_price;
	}
	public String getCost_price() {
		return cost_price;
	}
	public void setCost_price(String cost_price) {
		this.cost_price = cost_price;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPay_price() {
		return pay_price;
	}
	public void setPay_price(String pay_price) {
		this.pay_price = pay_price;
	}
	public String getActivity_price() {
		return activity_price;
	}
	public void setActivity_price(String activity_price) {
		this.activity_price = activity_price;
	}
	
	

}
