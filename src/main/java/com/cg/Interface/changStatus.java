/*
 * Callback interface that reports the position of the list row whose cart quantity changed.
 */
package com.cg.Interface;

/**
 * 购物车数量改变后的回调
 */
public interface changStatus {

	void carStatus(int position);

}
