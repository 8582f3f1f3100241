/*
 * Builds order-related requests that carry the stored credentials: monthly totals, date-range
 * search, one order's detail, the send confirmation and goods statistics. Every method reads sign
 * and uid from the private "person" SharedPreferences, appends its own fields, and returns the raw
 * reply from tianxia_cg_HttpClientUtil.postHttpToString without parsing it. Replies are left for
 * JsonTools methods to read. A missing stored key is sent as an empty string.
 */
package com.cg.tianxia_Interaction;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SellerIndentService {
	/*
	 * 订单月份统计
	 */
	public static String requestIndent(Context context,int page) {
		// page is an int converted to text, so 2 becomes "2". No bound is checked, so zero or
		// negative pages are sent as given.
		SharedPreferences sp = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String url = "https://api.market.example/agent/totalmonth";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("sign", sp.getString("sign", "")));
		parameters.add(new BasicNameValuePair("uid", sp.getString("uid", "")));
		parameters.add(new BasicNameValuePair("page", String.valueOf(page)));
		return tianxia_cg_HttpClientUtil.postHttpToString(url,
				parameters);
	}
	
	
	/*
	 * 日期搜索订单
	 */
	public static String requestIndentSeek(Context context,String day_start,String day_end,String type,String key,int page) {
		// day_start, day_end, type and key are passed through without formatting or null checks.
		// The dates must already be in the form the server expects.
		SharedPreferences sp = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String url = "https://api.market.example/agent/list";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("sign", sp.getString("sign", "")));
		parameters.add(new BasicNameValuePair("uid", sp.getString("uid", "")));
		parameters.add(new BasicNameValuePair("day_start", day_start));
		parameters.add(new BasicNameValuePair("day_end", day_end));
		parameters.add(new BasicNameValuePair("type", type));
		parameters.add(new BasicNameValuePair("key", key));
		parameters.add(new BasicNameValuePair("page", String.valueOf(page)));
		return tianxia_cg_HttpClientUtil.postHttpToString(url,
				parameters);
	}
	
	
	/*
	 * 获取订单详情
	 */
	public static String requestIndentInfo(Context context,String cart_id) {
		// Identifies the order only by cart_id, the same key that JsonTools.IndentList and
		// IndentInfo read from replies.
		SharedPreferences sp = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String url = "https://api.market.example/agent/item";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("sign", sp.getString("sign", "")));
		parameters.add(new BasicNameValuePair("uid", sp.getString("uid", "")));
		parameters.add(new BasicNameValuePair("cart_id", cart_id));
		return tianxia_cg_HttpClientUtil.postHttpToString(url,
				parameters);
	}
	
	
	/*
	 * 确认发货
	 */
	public static String sendIndent(Context context,String cart_id) {
		// Only posts cart_id and returns the raw text. The separate JsonTools.sendIndent turns a
		// reply's status field into a message.
		SharedPreferences sp = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String url = "https://api.market.example/agent/send";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("sign", sp.getString("sign", "")));
		parameters.add(new BasicNameValuePair("uid", sp.getString("uid", "")));
		parameters.add(new BasicNameValuePair("cart_id", cart_id));
		return tianxia_cg_HttpClientUtil.postHttpToString(url,
				parameters);
	}
	
	
	/*
	 * 获取商品统计
	 */
	public static String requestStatistics(Context context,String day_start,String day_end) {
		// Sends just the two date bounds. JsonTools.Statistics reads data.total and data.list from
		// such a reply and returns null when either is empty.
		SharedPreferences sp = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String url = "https://api.market.example/agent/totalgoods";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("sign", sp.getString("sign", "")));
		parameters.add(new BasicNameValuePair("uid", sp.getString("uid", "")));
		parameters.add(new BasicNameValuePair("day_start", day_start));
		parameters.add(new BasicNameValuePair("day_end", day_end));
		return tianxia_cg_HttpClientUtil.postHttpToString(url,
				parameters);
	}

}
