/*
 * Formats the current time with a caller-given SimpleDateFormat pattern in the default locale; an
 * invalid pattern throws IllegalArgumentException.
 */
package com.cg.tianxia_Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeTool {

	/** 当前时间按 pattern 格式化, 如 "yyyy-MM-dd" */
	public static String getDataTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
