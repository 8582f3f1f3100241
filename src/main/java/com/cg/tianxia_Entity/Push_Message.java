/*
 * Message category list: each category carries its latest message, with time and content, and an
 * unread count, all read-only and held as strings.
 */
package com.cg.tianxia_Entity;

import java.util.List;

/**
 * 消息分类(message/category)
 */
public class Push_Message {

	private List<Category> list;

	public List<Category> getList() {
		return list;
	}

	/**
	 * This nested Category is unrelated to the top-level Category class in the same package.
	 */
	public static class Category {
		private SysMsg item;//最新一条消息
		private String mesage_number;//未读数量

		public SysMsg getItem() {
			return item;
		}
		public String getMesage_number() {
			return mesage_number;
		}

		public static class SysMsg {
			private String add_time;
			private String content;

			public String getAdd_time() {
				return add_time;
			}
			public String getContent() {
				return content;
			}
		}
	}

}
