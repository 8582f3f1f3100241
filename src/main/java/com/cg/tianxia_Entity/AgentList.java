/*
 * Page of orders in which each entry is a read-only summary: order number, payment type, brand and
 * order time.
 */
package com.cg.tianxia_Entity;

/**
 * 批发订单列表(agent/list)
 */
public class AgentList extends Listbean<AgentList.Agent> {

	public static class Agent {
		private String cart_id;//订单号
		private String pay_type;//支付方式
		private String brand;
		private String add_time;//下单时间

		public String getCart_id() {
			return cart_id;
		}
		public String getPay_type() {
			return pay_type;
		}
		public String getBrand() {
			return brand;
		}
		public String getAdd_time() {
			return add_time;
		}
	}

}
