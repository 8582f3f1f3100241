/*
 * Holds a goods listing as a list of GClist entries. Each entry is a flat set of string fields for
 * one product: id, prices, stock, image, promotion text, and favorite and cart markers. Every
 * value, numbers included, is kept as a string, so callers must parse prices and counts themselves
 * and must handle null for any field never set.
 */
package com.cg.tianxia_Entity;

import java.util.List;

/**
 * 商品列表实体
 */
public class GCgoodsList {
	
	
	/**
	 * Stays null until setList stores a list. The reference is kept as given, so changes made to
	 * that list elsewhere show through getList.
	 */
	private List<GClist> list;

	public List<GClist> getList() {
		return list;
	}

	public void setList(List<GClist> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "GCgoodsList [list=" + list + "]";
	}
	
	/**
	 * 商品条目
	 */
	public class GClist {
		private String   goods_id;
		/**
		 * price, price_cost, price_activity, total and price_difference are independent strings.
		 * Nothing here computes price_difference from the others or keeps it consistent with them.
		 */
		private String   price;
		private String   stock;
		private String   name;
		private String   category_id;
		private String   price_cost;//成本价
		private String	 price_activity;//活动价
		private	String	 unit_num;//单位数量
		private String 	 img_thumb;//商品缩率图
		private String   label;//标签
		private String   buy_give;//购买赠送
		private String   buy_present;
		private String 	 total;//原价
		private String   shop_number;//0-未收藏  非0-已收藏
		private String   cart_number;//0-未购物车  非0-已购物车
		private String   price_difference;//价格差

		public String getGoods_id() {
			return goods_id;
		}
		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getStock() {
			return stock;
		}
		public void setStock(String stock) {
			this.stock = stock;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getCategory_id() {
			return category_id;
		}
		public void setCategory_id(String category_id) {
			this.category_id = category_id;
		}
		public String getPrice_cost() {
			return price_cost;
		}
		public void setPrice_cost(String price_cost) {
			this.price_cost = price_cost;
		}
		public String getPrice_activity() {
			return price_activity;
		}
		public void setPrice_activity(String price_activity) {
			this.price_activity = price_activity;
		}
		public String getUnit_num() {
			return unit_num;
		}
		public void setUnit_num(String unit_num) {
			this.unit_num = unit_num;
		}
		public String getImg_thumb() {
			return img_thumb;
		}
		public void setImg_thumb(String img_thumb) {
			this.img_thumb = img_thumb;
		}
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		public String getBuy_give() {
			return buy_give;
		}
		public void setBuy_give(String buy_give) {
			this.buy_give = buy_give;
		}
		public String getBuy_present() {
			return buy_present;
		}
		public void setBuy_present(String buy_present) {
			this.buy_present = buy_present;
		}
		public String getTotal() {
			return total;
		}
		public void setTotal(String total) {
			this.total = total;
		}
		public String getShop_number() {
			return shop_number;
		}
		public void setShop_number(String shop_number) {
			this.shop_number = shop_number;
		}
		public String getCart_number() {
			return cart_number;
		}
		public void setCart_number(String cart_number) {
			this.cart_number = cart_number;
		}
		public String getPrice_difference() {
			return price_difference;
		}
		public void setPrice_difference(String price_difference) {
			this.price_difference = price_difference;
		}
		
		@Override
		public String toString() {
			// Lists every field in declaration order, and fields that are unset print as "null".
			return "GClist [goods_id=" + goods_id + ", price=" + price
					+ ", stock=" + stock + ", name=" + name + ", category_id="
					+ category_id + ", price_cost=" + price_cost
					+ ", price_activity=" + price_activity + ", unit_num="
					+ unit_num + ", img_thumb=" + img_thumb + ", label="
					+ label + ", buy_give=" + buy_give + ", buy_present="
					+ buy_present + ", total=" + total + ", shop_number="
					+ shop_number + ", cart_number=" + cart_number
					+ ", price_difference=" + price_difference + "]";
		}
	
		
	}


}
