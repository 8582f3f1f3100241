package com.cg.tianxia_Entity;

import java.util.List;

/**
 * 广告列表
 */
public class AdvertList {

	private List<Advert> list;

	public List<Advert> getList() {
		return list;
	}

}
