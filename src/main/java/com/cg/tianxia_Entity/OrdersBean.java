package com.cg.tianxia_Entity;

import java.util.List;

/**
 * 我的订单返回实体 {status, msg, data:{list}}
 */
public class OrdersBean extends BaseEntity<OrdersBean.OrderList> {

	public static class OrderList {
		private List<Orders> list;

		public List<Orders> getList() {
			return list;
		}
	}

}
