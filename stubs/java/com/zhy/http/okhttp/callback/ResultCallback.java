/*
 * Stand-in for the okhttp-utils library (com.zhy.http.okhttp, not served by any registry):
 * the request callback. T is read from the subclass's generic superclass (String = the raw
 * body, anything else is parsed with Gson); all methods are called on the main thread except
 * onBefore, which runs on the calling thread before the request is queued.
 */
package com.zhy.http.okhttp.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Request;

public abstract class ResultCallback<T> {

	public final Type mType;

	public ResultCallback() {
		Type superclass = getClass().getGenericSuperclass();
		if (!(superclass instanceof ParameterizedType)) {
			throw new RuntimeException("Missing type parameter.");
		}
		mType = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
	}

	public void onBefore(Request request) {
	}

	public void onAfter() {
	}

	public abstract void onError(Request request, Exception e);

	public abstract void onResponse(T response);
}
