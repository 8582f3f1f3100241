/*
 * Message list page: read-only entries with content, time, name and order number, plus a last-page
 * marker held as text.
 */
package com.cg.tianxia_Entity;

import java.util.List;

/**
 * 物流消息列表(message/list)
 */
public class LogisticsMessage {

	private List<MegItem> list;
	/**
	 * This is a String, not a boolean, so callers compare its text.
	 */
	private String lastPage;//最后一页

	public List<MegItem> getList() {
		return list;
	}
	public String getLastPage() {
		return lastPage;
	}

	public static class MegItem {
		private String content;
		private String add_time;
		private String name;
		private String cart_id;//订单号

		public String getContent() {
			return content;
		}
		public String getAdd_time() {
			return add_time;
		}
		public String getName() {
			return name;
		}
		public String getCart_id() {
			return cart_id;
		}
	}

}
