/*
 * Stand-in for the okhttp-utils library (com.zhy.http.okhttp, not served by any registry):
 * Builder -> asynchronous POST through OkHttp 2 (post: form-encoded params; upload: multipart
 * with the params and each file as a part named pair.first). The result goes to the callback
 * on the main thread: HTTP non-2xx, IO and parse errors to onError, onAfter after either;
 * a request cancelled through cancel() calls nothing back.
 */
package com.zhy.http.okhttp.request;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import android.util.Pair;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpClientManager;
import com.zhy.http.okhttp.callback.ResultCallback;

public class OkHttpRequest {

	private final Object tag;

	private OkHttpRequest(Object tag) {
		// 没有设置tag时用请求自身作tag，cancel()仍只取消这一个请求
		this.tag = tag != null ? tag : this;
	}

	/** 取消同一tag的所有请求 */
	public void cancel() {
		OkHttpClientManager.getInstance().getOkHttpClient().cancel(tag);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void enqueue(String url, RequestBody body, final ResultCallback callback) {
		final OkHttpClientManager manager = OkHttpClientManager.getInstance();
		final Request request = new Request.Builder().url(url).post(body).tag(tag).build();
		callback.onBefore(request);
		final Call call = manager.getOkHttpClient().newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				deliver(null, e);
			}

			@Override
			public void onResponse(Response response) {
				try {
					String body = response.body().string();
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code() + " " + response.message());
					}
					deliver(callback.mType == String.class ? body : manager.getGson().fromJson(body, callback.mType), null);
				} catch (Exception e) {
					deliver(null, e);
				}
			}

			private void deliver(final Object result, final Exception e) {
				manager.getDelivery().post(new Runnable() {
					@Override
					public void run() {
						// cancel()之后不再回调
						if (call.isCanceled()) {
							return;
						}
						if (e != null) {
							callback.onError(request, e);
						} else {
							callback.onResponse(result);
						}
						callback.onAfter();
					}
				});
			}
		});
	}

	public static class Builder {
		private String url;
		private Map<String, String> params;
		private Object tag;
		private Pair<String, File>[] files;

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		public Builder params(Map<String, String> params) {
			this.params = params;
			return this;
		}

		public Builder tag(Object tag) {
			this.tag = tag;
			return this;
		}

		public Builder files(Pair<String, File>... files) {
			this.files = files;
			return this;
		}

		/** 表单POST */
		public OkHttpRequest post(ResultCallback<?> callback) {
			FormEncodingBuilder form = new FormEncodingBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (e.getValue() != null) {
						form.add(e.getKey(), e.getValue());
					}
				}
			}
			OkHttpRequest request = new OkHttpRequest(tag);
			request.enqueue(url, form.build(), callback);
			return request;
		}

		/** multipart上传：参数加文件 */
		public OkHttpRequest upload(ResultCallback<?> callback) {
			MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (e.getValue() != null) {
						multipart.addFormDataPart(e.getKey(), e.getValue());
					}
				}
			}
			if (files != null) {
				for (Pair<String, File> f : files) {
					String type = URLConnection.guessContentTypeFromName(f.second.getName());
					multipart.addFormDataPart(f.first, f.second.getName(),
							RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), f.second));
				}
			}
			OkHttpRequest request = new OkHttpRequest(tag);
			request.enqueue(url, multipart.build(), callback);
			return request;
		}
	}
}
