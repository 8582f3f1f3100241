/*
 * Wraps the advert list under a single data field.
 */
package com.cg.tianxia_Entity;

public class AdvertData {

	AdvertList data;

	public AdvertList getData() {
		return data;
	}

	public void setData(AdvertList data) {
		this.data = data;
	}

	
}
