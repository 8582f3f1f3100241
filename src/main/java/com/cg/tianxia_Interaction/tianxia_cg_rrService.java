/*
 * Posts to server endpoints through tianxia_cg_HttpClientUtil.postHttpToString and copies fields
 * from the JSON reply into the private "person" SharedPreferences. Each reply is read as an object
 * holding a "status" string and a "data" object, and fields are written only when status is 200.
 * saveAddress sends the stored sign and uid with the chosen zone and county, so those credentials
 * must already be saved. Every exception is printed and swallowed, so a failed call leaves the
 * preferences as they were.
 */
package com.cg.tianxia_Interaction;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.cg.tianxia_Entity.URL;

public class tianxia_cg_rrService {

	/**
	 * Posts to url with no form parameters and, on status 200, stores the returned uid and sign;
	 * any other status only prints a failure message.
	 */
	public static void saveGoodsUser(Context context, String url) {
		SharedPreferences prson = context.getSharedPreferences("person",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prson.edit();
		try {
			String jsonStr = tianxia_cg_HttpClientUtil.postHttpToString(url,
					null);
			JSONObject jsonObject = new JSONObject(jsonStr);
			// data is read before status, so a reply without a data object throws JSONException
			// and goes to the catch whatever its status.
			JSONObject object = jsonObject.getJSONObject("data");
			// status arrives as a string; a non-numeric value throws NumberFormatException, which
			// is also caught below.
			int status = Integer.valueOf(jsonObject.getString("status"));
			if (jsonObject.length() > 0) {
				if (status == 200) {
					editor.putString("uid", object.getString("uid"));
					editor.putString("sign", object.getString("sign"));
					// Both keys are written by one commit, so they change together or not at all.
					editor.commit();
				} else {
					System.out.println("请求数据失败!");
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Same request and storage as saveGoodsUser, except that a non-200 reply is ignored without
	 * any message.
	 */
	public static void Exit(Context context, String url) {
		SharedPreferences prson = context.getSharedPreferences("person",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prson.edit();
		try {
			String jsonStr = tianxia_cg_HttpClientUtil.postHttpToString(url,
					null);
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject object = jsonObject.getJSONObject("data");
			int status = Integer.valueOf(jsonObject.getString("status"));
			if (jsonObject.length() > 0) {
				if (status == 200) {
					editor.putString("uid", object.getString("uid"));
					editor.putString("sign", object.getString("sign"));
					editor.commit();
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public static void saveAddress(Context context, String zone_id,
			String county_id) {
		SharedPreferences prson = context.getSharedPreferences("person",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prson.edit();
		String urlString = URL.url_set_address;
		List<NameValuePair> mnvp = new ArrayList<NameValuePair>();
		mnvp.clear();
		// selectUser is called once for each field, reading sign and uid from what earlier calls
		// stored.
		mnvp.add(new BasicNameValuePair("sign", DBSharedPreferences
				.selectUser(context).get("sign")));
		mnvp.add(new BasicNameValuePair("uid", DBSharedPreferences
				.selectUser(context).get("uid")));
		mnvp.add(new BasicNameValuePair("zone_id", zone_id));
		mnvp.add(new BasicNameValuePair("county_id", county_id));
		try {
			String jsonStr = tianxia_cg_HttpClientUtil.postHttpToString(
					urlString, mnvp);
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject object = jsonObject.getJSONObject("data");
			int status = Integer.valueOf(jsonObject.getString("status"));
			// If any of the five fields is missing, getString throws before commit, so no location
			// field is written.
			if (status == 200) {
				editor.putString("province_id", object.getString("province_id"));
				editor.putString("city_id", object.getString("city_id"));
				editor.putString("zone_id", object.getString("zone_id"));
				editor.putString("county_id", object.getString("county_id"));
				editor.putString("address", object.getString("address"));
				editor.commit();

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

}
