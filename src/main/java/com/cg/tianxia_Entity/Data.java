/*
 * Wraps one goods-details object under the item field, and toString prints it.
 */
package com.cg.tianxia_Entity;

/**
 *  商品详情列表
 */
public class Data {
	
	private GoodsDetails item;

	public GoodsDetails getItem() {
		return item;
	}

	public void setItem(GoodsDetails item) {
		this.item = item;
	}

	@Override
	public String toString() {
		return "Data [item=" + item + "]";
	}		
	

}
