package com.cg.tianxia_Entity;

/**
 * 收货地址列表
 */
public class AddressList extends Listbean<Address> {
}
