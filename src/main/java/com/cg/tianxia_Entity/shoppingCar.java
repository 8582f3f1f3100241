/*
 * Cart row record: id and quantity can be read and written, while name, price and image can only
 * be set.
 */
package com.cg.tianxia_Entity;

/**
 * 购物车中选中的商品(本地数据库)
 */
public class shoppingCar {

	private String car_id;//商品id
	private String car_name;
	private String car_price;
	private String car_img;
	/**
	 * Stored as text, so changing the quantity means parsing it, adjusting it and writing it back.
	 */
	private String car_number;//数量

	public String getCar_id() {
		return car_id;
	}
	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}
	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}
	public void setCar_price(String car_price) {
		this.car_price = car_price;
	}
	public void setCar_img(String car_img) {
		this.car_img = car_img;
	}
	public String getCar_number() {
		return car_number;
	}
	public void setCar_number(String car_number) {
		this.car_number = car_number;
	}

}
