/*
 * Cart submission item: the goods id can be set but not read back, while the quantity can be both
 * set and read.
 */
package com.cg.tianxia_Entity;

/**
 * 提交购物车的商品条目, 只有goods_id和number(转json提交)
 */
public class Items {

	private String goods_id;
	private String number;

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}

}
