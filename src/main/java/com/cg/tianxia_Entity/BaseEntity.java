/*
 * Generic response envelope with a status code, a message and a typed data payload, all read-only.
 */
package com.cg.tianxia_Entity;

/**
 * 通用返回实体 {"status":"200","msg":"...","data":...}
 */
public class BaseEntity<T> {

	/**
	 * The status is text, so compare it as a string.
	 */
	private String status;
	private String msg;
	private T data;

	public String getStatus() {
		return status;
	}
	public String getMsg() {
		return msg;
	}
	public T getData() {
		return data;
	}

}
