/*
 * Response envelope whose getStauts returns exactly what getStatus returns.
 */
package com.cg.tianxia_Entity;

/**
 * 同BaseEntity, 状态码用getStauts()取
 */
public class Basebeantype2<T> extends BaseEntity<T> {

	public String getStauts() {
		return getStatus();
	}

}
