/*
 * Sends location requests to the server. Each method reads uid and sign from the "person"
 * preferences through DBSharedPreferences.selectUser and posts them as form fields with
 * tianxia_cg_HttpClientUtil.postHttpToString, returning the response string unparsed.
 */
package com.cg.tianxia_Interaction;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.cg.tianxia_Entity.URL;

public class AddressService {

	/***
	 * 设置所在地的数据
	 */
	public static String set_address(Context context, String zone_id,
			String county_id) {
		context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String url = URL.url_set_address;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// selectUser reads the preferences afresh on each call; a missing uid or sign comes back
		// as an empty string, so the request still carries both fields.
		parameters.add(new BasicNameValuePair("sign", DBSharedPreferences
				.selectUser(context).get("sign")));
		parameters.add(new BasicNameValuePair("uid", DBSharedPreferences
				.selectUser(context).get("uid")));
		// zone_id and county_id are passed through as given, without checks.
		parameters.add(new BasicNameValuePair("zone_id", zone_id));
		parameters.add(new BasicNameValuePair("county_id", county_id));
		return tianxia_cg_HttpClientUtil.postHttpToString(url,
				parameters);// 得到json
	}

	/**
	 * 获取该用户所有所在地数据
	 */
	public static String get_address_list(Context context) {
		context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String url = URL.url_get_address;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("sign", DBSharedPreferences
				.selectUser(context).get("sign")));
		parameters.add(new BasicNameValuePair("uid", DBSharedPreferences
				.selectUser(context).get("uid")));
		// Sends only the user's credentials, so the server decides which places to list.
		return tianxia_cg_HttpClientUtil.postHttpToString(url,
				parameters);// 得到json
	}

}
