/*
 * Generic holder for a list payload; the list is null until it is filled.
 */
package com.cg.tianxia_Entity;

import java.util.ArrayList;

/**
 * data中的list
 */
public class Listbean<T> {

	private ArrayList<T> list;

	public ArrayList<T> getList() {
		return list;
	}

}
