/*
 * Mutable county record holding a county id and a display name, both as strings.
 */
package com.cg.tianxia_Entity;

/**
 * 县
 */
public class County {

	private String county_id;
	private String name;

	public String getCounty_id() {
		return county_id;
	}
	public void setCounty_id(String county_id) {
		this.county_id = county_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
