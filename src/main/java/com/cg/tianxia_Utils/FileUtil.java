/*
 * Writes a bitmap as a quality-100 JPEG into the app's cache directory and returns the file's
 * absolute path.
 */
package com.cg.tianxia_Utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 把图片以 JPEG 存到缓存目录(外部缓存优先, 即"清除缓存"统计的目录), 返回文件的绝对路径
	 */
	public static String saveFile(Context context, String fileName, Bitmap bitmap) {
		File dir = context.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable; the internal
		// cache is used then.
		if (dir == null) {
			dir = context.getCacheDir();
		}
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}
}
