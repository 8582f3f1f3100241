/*
 * Sales statistics grouped by date: a list of groups, each holding a time label and its Totalmonth
 * entries.
 */
package com.cg.tianxia_Entity;

import java.util.List;

/**
 * 销售统计/排行(agent/order, agent/money)
 */
public class Thesalesrankingbean {

	private List<bean> list;

	public List<bean> getList() {
		return list;
	}
	public void setList(List<bean> list) {
		this.list = list;
	}

	/**
	 * 按日期分组
	 */
	public static class bean {
		private String add_time;
		private List<Totalmonth> list;

		public String getAdd_time() {
			return add_time;
		}
		public List<Totalmonth> getList() {
			return list;
		}
	}

}
