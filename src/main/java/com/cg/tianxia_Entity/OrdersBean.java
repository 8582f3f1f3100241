package com.cg.tianxia_Entity;

/**
 * 我的订单返回实体 {status, msg, data:{list}}
 */
public class OrdersBean extends BaseEntity<Listbean<Orders>> {
}
