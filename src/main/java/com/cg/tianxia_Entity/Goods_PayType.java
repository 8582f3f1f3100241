/*
 * Groups a list of goodsList entries, a list of payType options and one Address for a payment
 * step. Each part stays null until its setter runs, and toString prints all three.
 */
package com.cg.tianxia_Entity;

import java.util.List;

/**
 * 支付方式实体
 */
public class Goods_PayType {
	
	private List<goodsList> list;
	private List<payType> pay_type;
	private Address address;	
	
	public Address getAddress() {
		return address;
	}
	public void setAddress(Address address) {
		this.address = address;
	}
	public List<goodsList> getList() {
		return list;
	}
	public void setList(List<goodsList> list) {
		this.list = list;
	}
	
	public List<payType> getPay_type() {
		return pay_type;
	}
	public void setPay_type(List<payType> pay_type) {
		this.pay_type = pay_type;
	}
	@Override
	public String toString() {
		return "Goods_PayType [list=" + list + ", pay_type=" + pay_type
				+ ", address=" + address + "]";
	}
	
	
}
