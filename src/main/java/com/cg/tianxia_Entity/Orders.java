/*
 * Order list entry with order number, status, payment fields, amount, transaction number and
 * goods. Status is the only field that code can change.
 */
package com.cg.tianxia_Entity;

import java.util.List;

/**
 * 我的订单条目(order/list)
 */
public class Orders {

	private String cart_id;//订单号
	private String status;//订单状态 0-3
	private String pay_status;//支付状态
	private String pay_type;//1-在线支付 2-货到付款 3-POS机
	private String pay_price;//订单金额
	private String tn;//银联交易流水号
	/**
	 * Each entry is a Goods object, read through its goods-entry getters.
	 */
	private List<Goods> list;//订单商品

	public String getCart_id() {
		return cart_id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPay_status() {
		return pay_status;
	}
	public String getPay_type() {
		return pay_type;
	}
	public String getPay_price() {
		return pay_price;
	}
	public String getTn() {
		return tn;
	}
	public List<Goods> getList() {
		return list;
	}

}
