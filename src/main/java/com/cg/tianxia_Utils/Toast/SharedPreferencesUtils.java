/*
 * Stores and reads single values in the private "person" preferences file. The typed put or get is
 * chosen from the runtime class of the value or of the default.
 */
package com.cg.tianxia_Utils.Toast;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通用的键值存取, 与用户信息同在 "person" 文件; 类型由值(或默认值)的类型决定
 */
public class SharedPreferencesUtils {

	private static final String FILE_NAME = "person";

	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE).edit();
		// A type other than String, Integer, Boolean, Float or Long, including null, stores
		// nothing, though commit still runs.
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// The default's type picks the getter, so reading a key stored as an Integer with a String
		// default throws ClassCastException; an unsupported default returns null.
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return null;
	}
}
