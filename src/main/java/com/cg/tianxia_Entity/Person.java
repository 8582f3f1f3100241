/*
 * Carries one user's profile as plain String fields: contact data, region ids and names, balances,
 * order counts by status, chat login, and message and coupon counts. Every field starts as null.
 * The application's getSigOrUid fills only sign, uid, the four region ids, the three region names
 * and role_id, so a Person built that way has null everywhere else. Because it is Serializable, a
 * Person can travel in an Intent extra or Bundle. It declares no serialVersionUID, so Java
 * computes one from the class shape, and that value changes when fields are added or removed.
 */
package com.cg.tianxia_Entity;

import java.io.Serializable;

/**
 * 	用户中心实体
 */
public class Person implements Serializable{

	private String phone;//会员的手机
	private String nickname;//会员的昵称
	/**
	 * Together with sign, uid is restored by getSigOrUid. An empty string there means nothing was
	 * saved, as distinct from null, which means never set.
	 */
	private String uid;//'引用user表',
	private String images_head;//会员的头像
	/**
	 * The four region ids and the three name fields below are the ones getSigOrUid restores from
	 * preferences. There is no field for a province name.
	 */
	private String province_id;
	private String city_id;
	private String zone_id;
	private String county_id;
	private String sign;
	private String address;//地址
	/**
	 * Amounts such as integral, credited and money are kept as the text received. Parse them
	 * before doing arithmetic, and expect null when they are unset.
	 */
	private String integral;//积分
	private String credited;//授信额度
	/**
	 * Kept as raw text, with no date parsing here.
	 */
	private String add_time;//添加时间
	private String money;//用户钱
	/*用户角色,
	1-超级管理员
	2-公司管理员
	3-公司员工
	4-零售商
	5-批发商
	*/
	private String	role_id;
	
	/**
	 * The order counts are independent strings. Nothing here keeps order_number equal to the sum
	 * of the per-status counts.
	 */
	private String order_number_finish;//待完成订单
	private String order_number;		//全部订单
	private String order_number_pay;	//待支付订单
	private String order_number_no_send;//待发货订单
	private String order_number_send;	//配送订单
	private String order_number_no_finish;//已完成订单
	private String order_number_no_pay;   //审核未通过
	
	private String cityname;
	private String zonename;
	private String countyname;
	
	/**
	 * The application's getUserName reads the current chat user from the chat SDK, not from this
	 * field, so the two can differ.
	 */
	private String hx_username;//环信用户名
	private String hx_password;//环信密码
	private String message_number;//消息数量
	
	private String coupon_number;//优惠券数量

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getZonename() {
		return zonename;
	}

	public void setZonename(String zonename) {
		this.zonename = zonename;
	}

	public String getCountyname() {
		return countyname;
	}

	public void setCountyname(String countyname) {
		this.countyname = countyname;
	}

	public String getMessage_number() {
		return message_number;
	}


	public void setMessage_number(String message_number) {
		this.message_number = message_number;
	}


	public String getHx_username() {
		return hx_username;
	}


	public void setHx_username(String hx_username) {
		this.hx_username = hx_username;
	}


	public String getHx_password() {
		return hx_password;
	}


	public void setHx_password(String hx_password) {
		this.hx_password = hx_password;
	}


	public String getMoney() {
		return money;
	}


	public void setMoney(String money) {
		this.money = money;
	}


	public String getRole_id() {
		return role_id;
	}


	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}


	public String getOrder_number_pay() {
		return order_number_pay;
	}


	public void setOrder_number_pay(String order_number_pay) {
		this.order_number_pay = order_number_pay;
	}


	public String getPhone() {
		return phone;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}


	public String getNickname() {
		return nickname;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	public String getIntegral() {
		return integral;
	}


	public void setIntegral(String integral) {
		this.integral = integral;
	}


	public String getCredited() {
		return credited;
	}


	public void setCredited(String credited) {
		this.credited = credited;
	}


	public String getAdd_time() {
		return add_time;
	}


	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}


	public String getOrder_number() {
		return order_number;
	}


	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}


	public String getUid() {
		return uid;
	}


	public void setUid(String uid) {
		this.uid = uid;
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


	public String getSign() {
		return sign;
	}


	public void setSign(String sign) {
		this.sign = sign;
	}


	public String getAddress() {
		return address;
	}


	public void setAddress(String address) {
		this.address = address;
	}


	public String getImages_head() {
		return images_head;
	}


	public void setImages_head(String images_head) {
		this.images_head = images_head;
	}


	public String getOrder_number_finish() {
		return order_number_finish;
	}


	public void setOrder_number_finish(String order_number_finish) {
		this.order_number_finish = order_number_finish;
	}


	public String getOrder_number_no_send() {
		return order_number_no_send;
	}


	public void setOrder_number_no_send(String order_number_no_send) {
		this.order_number_no_send = order_number_no_send;
	}


	public String getOrder_number_send() {
		return order_number_send;
	}


	public void setOrder_number_send(String order_number_send) {
		this.order_number_send = order_number_send;
	}


	public String getOrder_number_no_finish() {
		return order_number_no_finish;
	}


	public void setOrder_number_no_finish(String order_number_no_finish) {
		this.order_number_no_finish = order_number_no_finish;
	}


	public String getCoupon_number() {
		return coupon_number;
	}


	public void setCoupon_number(String coupon_number) {
		this.coupon_number = coupon_number;
	}


	public String getOrder_number_no_pay() {
		return order_number_no_pay;
	}


	public void setOrder_number_no_pay(String order_number_no_pay) {
		this.order_number_no_pay = order_number_no_pay;
	}


	/**
	 * Prints every field in declaration order, and unset fields show as "null".
	 */
	@Override
	public String toString() {
		return "Person [phone=" + phone + ", nickname=" + nickname + ", uid="
				+ uid + ", images_head=" + images_head + ", province_id="
				+ province_id + ", city_id=" + city_id + ", zone_id="
				+ zone_id + ", county_id=" + county_id + ", sign=" + sign
				+ ", address=" + address + ", integral=" + integral
				+ ", credited=" + credited + ", add_time=" + add_time
				+ ", money=" + money + ", role_id=" + role_id
				+ ", order_number_finish=" + order_number_finish
				+ ", order_number=" + order_number + ", order_number_pay="
				+ order_number_pay + ", order_number_no_send="
				+ order_number_no_send + ", order_number_send="
				+ order_number_send + ", order_number_no_finish="
				+ order_number_no_finish + ", order_number_no_pay="
				+ order_number_no_pay + ", cityname=" + cityname
				+ ", zonename=" + zonename + ", countyname=" + countyname
				+ ", hx_username=" + hx_username + ", hx_password="
				+ hx_password + ", message_number=" + message_number
				+ ", coupon_number=" + coupon_number + "]";
	}


	
	

}
