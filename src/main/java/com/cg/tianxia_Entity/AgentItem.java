/*
 * Read-only order detail: order and payment status, shop and customer contact details, a breakdown
 * of prices, and the ordered goods, each with quantity, unit price and subtotal. Every amount is
 * held as a String, so any arithmetic needs parsing first.
 */
package com.cg.tianxia_Entity;

import java.util.List;

/**
 * 订单详情(agent/item, order/item)
 */
public class AgentItem {

	private String status;//订单状态
	private String pay_status;//支付状态
	private String pay_type;//支付方式
	private String cart_id;//订单号
	private String add_time;//下单时间
	private String shop_name;//店铺名称
	private String nickname;//顾客姓名
	private String phone;
	private String address;//送货地址
	/**
	 * The payable amount is stored as given and is not computed from the other price fields in
	 * this class.
	 */
	private String pay_price;//应付金额
	private String activity_price;//活动优惠
	private String online_price;//在线支付优惠
	private String offline_price;//货到付款优惠
	private String cost_price;//商品总价
	private String freight_price;//运费
	/**
	 * This list stays null when the data carries no goods list, so check it before iterating.
	 */
	private List<AgentItemList> list;//订单商品

	public String getStatus() {
		return status;
	}
	public String getPay_status() {
		return pay_status;
	}
	public String getPay_type() {
		return pay_type;
	}
	public String getCart_id() {
		return cart_id;
	}
	public String getAdd_time() {
		return add_time;
	}
	public String getShop_name() {
		return shop_name;
	}
	public String getNickname() {
		return nickname;
	}
	public String getPhone() {
		return phone;
	}
	public String getAddress() {
		return address;
	}
	public String getPay_price() {
		return pay_price;
	}
	public String getActivity_price() {
		return activity_price;
	}
	public String getOnline_price() {
		return online_price;
	}
	public String getOffline_price() {
		return offline_price;
	}
	public String getCost_price() {
		return cost_price;
	}
	public String getFreight_price() {
		return freight_price;
	}
	public List<AgentItemList> getList() {
		return list;
	}

	/**
	 * 订单中的商品
	 */
	public static class AgentItemList {
		private String goods_id;
		private String name;
		private String number;//数量
		private String price;
		private String img_thumb;
		/**
		 * The subtotal is read as given and is not derived from number and price here.
		 */
		private String total_price;//小计

		public String getGoods_id() {
			return goods_id;
		}
		public String getName() {
			return name;
		}
		public String getNumber() {
			return number;
		}
		public String getPrice() {
			return price;
		}
		public String getImg_thumb() {
			return img_thumb;
		}
		public String getTotal_price() {
			return total_price;
		}
	}

}
