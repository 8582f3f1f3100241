/*
 * Static helpers shared by the screens: reading the status and msg fields of a server JSON reply,
 * checking a phone number and the network, opening an activity with String extras, filtering a
 * nickname and reading the device's own number. The two JSON readers both go through field, so
 * text that is not JSON, or a missing key, gives null instead of an exception.
 */
package com.cg.tianxia_Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.example.txh_a.tianxia_cg_InviterActivity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 公共工具方法
 */
public class Utils {

	/** 接口返回的 status 是否为 "200" */
	public static boolean isConnect(String json) {
		// A missing status gives null, and "200".equals(null) is false, so a reply that is not
		// JSON counts as not connected.
		return "200".equals(field(json, "status"));
	}

	/** 接口返回的错误信息 msg */
	public static String errorMsg(String json) {
		return field(json, "msg");
	}

	// 读取顶层字段, 不是 JSON 或没有该字段时为 null
	private static String field(String json, String key) {
		try {
			return new JSONObject(json).getString(key);
		} catch (Exception e) {
			return null;
		}
	}

	/** 手机号校验, 与邀请人页面同一规则 */
	public static boolean isMobileNO(String mobiles) {
		return tianxia_cg_InviterActivity.isMobileNO(mobiles);
	}

	/** 是否有可用的网络连接 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, so the null check
		// must come before isConnected.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		// Gives the same result as isNetWorkConnected; both names can be called.
		return isNetWorkConnected(context);
	}

	/** 打开页面, 每个键值对作为一个 String extra */
	public static void start_Activity(Activity activity, Class<?> cls,
			BasicNameValuePair... name) {
		Intent intent = new Intent(activity, cls);
		// With no pairs the intent carries no extras. A repeated name keeps the last value,
		// because putExtra overwrites.
		for (BasicNameValuePair pair : name) {
			intent.putExtra(pair.getName(), pair.getValue());
		}
		activity.startActivity(intent);
	}

	/** 昵称过滤: 只保留字母、数字和汉字 */
	public static String stringFilter(String str) {
		// For example, "Tom_汉字!1" becomes "Tom汉字1". A null str throws NullPointerException.
		return str.replaceAll("[^a-zA-Z0-9\u4E00-\u9FA5]", "");
	}

	/** 本机号码, 取不到(无 SIM 号码或未获读取电话状态权限)时为空串 */
	public static String GetPhoneNum(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String num = tm.getLine1Number();
			return num == null ? "" : num;
		} catch (SecurityException e) {
			return "";
		}
	}
}
