/*
 * Response envelope whose data holds a list of service categories, each with its articles, plus
 * one adviser's contact details. Every field is read-only.
 */
package com.cg.tianxia_Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 顾问/金牌服务实体
 */
public class Adviser extends BaseEntity<Adviser.AdviserData> {

	/**
	 * Returns the inherited data unchanged, so it is null whenever getData is null.
	 */
	public AdviserData getDate() {
		return getData();
	}

	public static class AdviserData {
		private ArrayList<adviserList> list;//服务分类
		private adviseritem item;//顾问信息

		public ArrayList<adviserList> getList() {
			return list;
		}
		public adviseritem getItem() {
			return item;
		}
	}

	/**
	 * 服务分类
	 */
	public static class adviserList {
		private String category_name;
		/**
		 * Article entries of this category, each with an id and a title.
		 */
		private List<adviserList2> list;

		public String getCategory_name() {
			return category_name;
		}
		public List<adviserList2> getList() {
			return list;
		}
	}

	/**
	 * 分类下的文章
	 */
	public static class adviserList2 {
		private String article_id;
		private String title;

		public String getArticle_id() {
			return article_id;
		}
		public String getTitle() {
			return title;
		}
	}

	/**
	 * 顾问信息
	 */
	public static class adviseritem {
		private String phone;//手机号
		private String images_job;//头像
		private String nickname;//姓名
		private String job_number;//工号
		/**
		 * The landline is kept separately from the mobile phone field.
		 */
		private String tel;//座机号

		public String getPhone() {
			return phone;
		}
		public String getImages_job() {
			return images_job;
		}
		public String getNickname() {
			return nickname;
		}
		public String getJob_number() {
			return job_number;
		}
		public String getTel() {
			return tel;
		}
	}

}
