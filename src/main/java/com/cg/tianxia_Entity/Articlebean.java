/*
 * Article holder with a single item carrying title, category name and HTML content, all read-only.
 */
package com.cg.tianxia_Entity;

/**
 * 文章详情(article/item)
 */
public class Articlebean {

	private Item item;

	/**
	 * Returns null when the data carries no item.
	 */
	public Item getItem() {
		return item;
	}

	public static class Item {
		private String title;
		private String category_name;
		private String content;//html内容

		public String getTitle() {
			return title;
		}
		public String getCategory_name() {
			return category_name;
		}
		public String getContent() {
			return content;
		}
	}

}
