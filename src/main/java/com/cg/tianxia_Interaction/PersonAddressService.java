/*
 * Builds address requests that carry the stored credentials. Each method reads sign and uid from
 * the private "person" SharedPreferences, adds its own form fields, and passes the URL and
 * name/value pairs to tianxia_cg_HttpClientUtil.postHttpToString. The reply string is returned
 * without parsing. Stored values are read on every call, so a changed sign or uid applies to the
 * next request. A missing key falls back to an empty string.
 */
package com.cg.tianxia_Interaction;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonAddressService {
	
	/*
	 * 地区设置区县
	 */
	public static String set_address(Context context, String zone_id,String county_id){
		// Sends the chosen zone_id and county_id unchanged, with no check that the county belongs
		// to the zone.
		SharedPreferences sp = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String url = "https://api.market.example/address/set";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("sign", sp.getString("sign", "")));
		parameters.add(new BasicNameValuePair("uid", sp.getString("uid", "")));
		parameters.add(new BasicNameValuePair("zone_id", zone_id));
		parameters.add(new BasicNameValuePair("county_id", county_id));
		return tianxia_cg_HttpClientUtil.postHttpToString(url,
				parameters);
	}
	
	/*
	 * 获取收货地址的列表
	 */
	public static String get_address_list(Context context){
		// Sends only the two credentials; the list comes back as raw text for the caller to parse.
		SharedPreferences sp = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String url = "https://api.market.example/address/list";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("sign", sp.getString("sign", "")));
		parameters.add(new BasicNameValuePair("uid", sp.getString("uid", "")));
		return tianxia_cg_HttpClientUtil.postHttpToString(url,
				parameters);
	}
	
	
	/*
	 * 新增收货地址list
	 */
	public static String add_address(Context context,String shopname,String personname,String phonenumber,String detailaddress,String status){
		SharedPreferences sp = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String url = "https://api.market.example/address/add";
		
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("sign", sp.getString("sign", "")));
		parameters.add(new BasicNameValuePair("uid", sp.getString("uid", "")));
		// Form names differ from the parameter names: shopname goes as shop_name, personname as
		// name, phonenumber as phone, and detailaddress as address. status is passed through
		// untouched.
		parameters.add(new BasicNameValuePair("shop_name", shopname));
		parameters.add(new BasicNameValuePair("name", personname));
		parameters.add(new BasicNameValuePair("phone", phonenumber));
		parameters.add(new BasicNameValuePair("address", detailaddress));
		parameters.add(new BasicNameValuePair("status", status));
		
		return tianxia_cg_HttpClientUtil.postHttpToString(url, parameters);
	}
	
	
	
	/*
	 * 保存地址收货地址数据
	 */
	public static String save_address(Context context,String address_id,String shopname,String name,String phone,String address,String status){
		SharedPreferences sp = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String url = "https://api.market.example/address/save";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// Same fields as add_address, plus address_id placed first to name the address being
		// saved.
		parameters.add(new BasicNameValuePair("address_id", address_id));
		parameters.add(new BasicNameValuePair("sign", sp.getString("sign", "")));
		parameters.add(new BasicNameValuePair("uid", sp.getString("uid", "")));
		parameters.add(new BasicNameValuePair("shop_name", shopname));
		parameters.add(new BasicNameValuePair("name", name));
		parameters.add(new BasicNameValuePair("phone", phone));
		parameters.add(new BasicNameValuePair("address", address));
		parameters.add(new BasicNameValuePair("status", status));
		return tianxia_cg_HttpClientUtil.postHttpToString(url,
				parameters);
	}

}
