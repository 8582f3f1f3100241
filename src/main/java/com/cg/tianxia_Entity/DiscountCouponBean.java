/*
 * Read-only coupon record with name, price, type, status and end time, all held as strings.
 */
package com.cg.tianxia_Entity;

/**
 * 优惠券
 */
public class DiscountCouponBean {

	private String name;
	/**
	 * The price is text, so parse it before doing any arithmetic.
	 */
	private String price;
	private String type;//优惠券类型
	private String status;//0-未使用
	private String end_time;//到期时间

	public String getName() {
		return name;
	}
	public String getPrice() {
		return price;
	}
	public String getType() {
		return type;
	}
	public String getStatus() {
		return status;
	}
	public String getEnd_time() {
		return end_time;
	}

}
