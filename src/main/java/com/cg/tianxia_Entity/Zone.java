/*
 * Mutable zone record: a name, an id and the list of counties under the zone.
 */
package com.cg.tianxia_Entity;

import java.util.List;

/**
 * 区(含下属县)
 */
public class Zone {

	private String name;
	private String zone_id;
	/**
	 * Null until it is set or filled, so check it before iterating.
	 */
	private List<County> countylist;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getZone_id() {
		return zone_id;
	}
	public void setZone_id(String zone_id) {
		this.zone_id = zone_id;
	}
	public List<County> getCountylist() {
		return countylist;
	}
	public void setCountylist(List<County> countylist) {
		this.countylist = countylist;
	}

}
