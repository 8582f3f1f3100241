/*
 * Stores the user's identity and place names in the "person" preferences file, which other screens
 * also read directly. selectUser returns a new map of seven keys, with any missing value as an
 * empty string. The save and clean methods write with commit, which is synchronous, and the save
 * methods return true whatever the commit result. cleanPerson overwrites identity keys with empty
 * strings instead of removing them, which selectUser reads the same as absent.
 */
package com.cg.tianxia_Interaction;

import android.content.Context;
import android.content.SharedPreferences;

import com.cg.tianxia_Entity.Person;

import java.util.HashMap;
import java.util.Map;

/**
 * 用SharedPreferences保存个人信息
 */
public class DBSharedPreferences {

	/**
	 * Reassigned on every selectUser call, so it holds whichever context's preferences were read
	 * last.
	 */
	private static SharedPreferences sp;

	/**
	 * 查询出个人信息（如果个人信息为空, 这里不返回空值）
	 */
	public static Map<String, String> selectUser(Context context) {
		// A new map per call, so a caller changing it affects neither the stored values nor other
		// callers.
		Map<String, String> person = new HashMap<String, String>();
		sp = context.getSharedPreferences("person", Context.MODE_PRIVATE);

		// The empty default means none of these seven keys is ever null in the returned map.
		person.put("uid", sp.getString("uid", ""));
		person.put("sign", sp.getString("sign", ""));
		person.put("phone", sp.getString("phone", ""));
		person.put("province_id", sp.getString("province_id", ""));
		person.put("city_id", sp.getString("city_id", ""));
		person.put("zone_id", sp.getString("zone_id", ""));
		person.put("county_id", sp.getString("county_id", ""));
		return person;
	}

	/**
	 * 保存个人的所在地址(这里传入3个名字字符串)
	 */
	public static boolean savaPersonAddress(Context context, String cityname,
			String zonename, String countyname) {
		// The three names go under cityname, zonename and countyname; countyname is the one the
		// main fragment displays.
		SharedPreferences prson = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prson.edit();
		editor.putString("cityname", cityname);// 市名
		editor.putString("zonename", zonename);// 县名
		editor.putString("countyname", countyname);// 街道名
		editor.commit();
		return true;
	}

	/**
	 * 保存个人信息
	 */
	public static boolean savePerson(Context context, Person person) {
		SharedPreferences prson = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prson.edit();
		// uid and role_id are written only when non-null, so saving a partial Person keeps the
		// previously stored values.
		if (person.getUid() != null)
			editor.putString("uid", person.getUid());
		if (person.getRole_id() != null)
			editor.putString("role_id", person.getRole_id());
		// sign is written unconditionally; a null value removes the key, which selectUser then
		// reads as an empty string.
		editor.putString("sign", person.getSign());
		editor.commit();
		return true;
	}

	/***
	 * 清空个人信息
	 */
	public static void cleanPerson(Context context) {
		SharedPreferences person = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = person.edit();
		// Only uid, sign, phone and role_id are cleared; the location ids and place names survive.
		editor.putString("uid", "");
		editor.putString("sign", "");
		editor.putString("phone", "");
		editor.putString("role_id", "");
		editor.commit();
	}
}
