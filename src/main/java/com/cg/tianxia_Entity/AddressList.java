package com.cg.tianxia_Entity;

import java.util.List;

/**
 * 收货地址列表
 */
public class AddressList {

	private List<Address> list;

	public List<Address> getList() {
		return list;
	}

}
