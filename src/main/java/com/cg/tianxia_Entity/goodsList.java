/*
 * Order cart line: goods id and quantity can be set, while name, price and thumbnail are
 * read-only.
 */
package com.cg.tianxia_Entity;

/**
 * 下单商品条目(order/cart)
 */
public class goodsList {

	private String goods_id;
	/**
	 * The quantity is a string, so parse it before any arithmetic.
	 */
	private String number;//数量
	private String name;
	private String price;
	private String img_thumb;

	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getName() {
		return name;
	}
	public String getPrice() {
		return price;
	}
	public String getImg_thumb() {
		return img_thumb;
	}

}
