/*
 * In-memory image cache for Volley's ImageLoader, keyed by URL and backed by an LruCache that
 * evicts the least recently used bitmaps once the byte limit is passed.
 */
package com.cg.tianxia_Interaction;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley ImageLoader 的内存图片缓存, 按字节计, 最多 10M
 */
public class tianxia_cg_BitmapCache implements ImageCache {

	private LruCache<String, Bitmap> cache;

	public tianxia_cg_BitmapCache() {
		cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts row bytes times height; for example, a 100x100 ARGB_8888 bitmap counts
				// 400 x 100 = 40000 bytes against the limit.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
