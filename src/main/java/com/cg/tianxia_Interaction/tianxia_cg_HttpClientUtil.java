/*
 * Blocking form-POST helper that returns the response body as a string, or null.
 */
package com.cg.tianxia_Interaction;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 同步的表单 POST (须在子线程调用)
 */
public class tianxia_cg_HttpClientUtil {

	/**
	 * params 可为 null; 返回响应正文, 出错或状态码不是 200 时返回 null
	 */
	public static String postHttpToString(String url, List<NameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			if (params != null) {
				// Parameters are URL-encoded as UTF-8.
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			// A new DefaultHttpClient is built for each call, so no connections or cookies are
			// shared between calls.
			HttpResponse response = new DefaultHttpClient().execute(post);
			// Any status other than 200, including other 2xx codes, falls through to null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			// The exception is only printed, so callers see the same null as for a non-200 status.
			e.printStackTrace();
		}
		return null;
	}
}
