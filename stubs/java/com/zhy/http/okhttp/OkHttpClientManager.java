/*
 * Stand-in for the okhttp-utils library (com.zhy.http.okhttp, not served by any registry):
 * holds the one OkHttp 2 client, the main-thread Handler the callbacks are delivered on and a
 * shared Gson. Only the members the app and OkHttpRequest use.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

public class OkHttpClientManager {

	private static OkHttpClientManager sInstance;

	private final OkHttpClient mOkHttpClient = new OkHttpClient();
	private final Handler mDelivery = new Handler(Looper.getMainLooper());
	private final Gson mGson = new Gson();

	private OkHttpClientManager() {
	}

	public static synchronized OkHttpClientManager getInstance() {
		if (sInstance == null) {
			sInstance = new OkHttpClientManager();
		}
		return sInstance;
	}

	public OkHttpClient getOkHttpClient() {
		return mOkHttpClient;
	}

	/** 回调投递到主线程 */
	public Handler getDelivery() {
		return mDelivery;
	}

	public Gson getGson() {
		return mGson;
	}
}
