/*
 * Stand-in for afinal's FinalBitmap (net.tsz.afinal, not served by any registry): loads an image
 * URL into a view through Volley (ImageRequest, one RequestQueue), ImageView -> setImageBitmap,
 * any other view -> its background. Decoded bitmaps are kept in a small LruCache, the downloads
 * in a disk cache under the external cache folder ("afinalCache"), as afinal keeps them.
 * Sizes are taken as pixels, as afinal does; 0 means no limit.
 */
package net.tsz.afinal;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class FinalBitmap {

	private static FinalBitmap sInstance;

	// 4MB 内存缓存
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	// 每个view只保留最后一次请求（列表复用view时旧图不会盖住新图）
	private final Map<View, Request<?>> mPending = new WeakHashMap<View, Request<?>>();
	private final RequestQueue mQueue;
	private final Context mContext;
	private int mMaxWidth;
	private int mMaxHeight;

	private FinalBitmap(Context context) {
		mContext = context;
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		mQueue = new RequestQueue(new DiskBasedCache(new File(dir, "afinalCache")), new BasicNetwork(new HurlStack()));
		mQueue.start();
	}

	/** One per application. */
	public static synchronized FinalBitmap create(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			if (sInstance != null) {
				sInstance.mQueue.stop();
			}
			sInstance = new FinalBitmap(context.getApplicationContext());
		}
		return sInstance;
	}

	public void configBitmapMaxHeight(int height) {
		mMaxHeight = height;
	}

	public void configBitmapMaxWidth(int width) {
		mMaxWidth = width;
	}

	public void display(View view, String url, Bitmap loading, Bitmap failed) {
		display(view, url, mMaxWidth, mMaxHeight, loading, failed);
	}

	public void display(View view, String url, int width, int height) {
		display(view, url, width, height, null, null);
	}

	public void display(final View view, String url, int width, int height, Bitmap loading, final Bitmap failed) {
		Request<?> old = mPending.remove(view);
		if (old != null) {
			old.cancel();
		}
		if (url == null || url.length() == 0) {
			if (failed != null) {
				show(view, failed);
			}
			return;
		}
		final String key = width + "x" + height + "#" + url;
		Bitmap cached = mCache.get(key);
		if (cached != null) {
			show(view, cached);
			return;
		}
		if (loading != null) {
			show(view, loading);
		}
		Request<?> request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				mPending.remove(view);
				mCache.put(key, bitmap);
				show(view, bitmap);
			}
		}, width, height, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mPending.remove(view);
				if (failed != null) {
					show(view, failed);
				}
			}
		});
		mPending.put(view, request);
		mQueue.add(request);
	}

	/** 清除内存缓存和磁盘缓存 */
	public void clearCache() {
		mCache.evictAll();
		mQueue.getCache().clear();
	}

	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
