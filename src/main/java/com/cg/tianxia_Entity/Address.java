/*
 * Serializable delivery-address record with String fields. Only name, phone, address and status
 * have setters.
 */
package com.cg.tianxia_Entity;

import java.io.Serializable;

/**
 * 收货地址实体
 */
public class Address implements Serializable {

	/**
	 * The id has no setter, so code can read it but cannot assign it.
	 */
	private String address_id;
	private String name;//收货人
	private String phone;
	private String address;
	private String status;//1-默认地址
	/**
	 * Shop name and the region names from province down to county are read-only, like the id.
	 */
	private String shop_name;
	private String province_name;
	private String city_name;
	private String zone_name;
	private String county_name;

	public String getAddress_id() {
		return address_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getShop_name() {
		return shop_name;
	}
	public String getProvince_name() {
		return province_name;
	}
	public String getCity_name() {
		return city_name;
	}
	public String getZone_name() {
		return zone_name;
	}
	public String getCounty_name() {
		return county_name;
	}

}
