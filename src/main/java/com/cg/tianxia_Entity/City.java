/*
 * Mutable city record holding a display name and a city id, both as strings.
 */
package com.cg.tianxia_Entity;

/**
 * 城市
 */
public class City {

	private String name;
	private String city_id;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

}
