/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits.
 */
package com.cg.tianxia_Utils;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class Md5 {

	/** 字符串(UTF-8)的 MD5, 32 位小写十六进制 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns negative bytes into 0..255, and %02x pads to two digits,
				// so byte -1 becomes "ff" and 5 becomes "05".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null str, is rethrown wrapped in a RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
