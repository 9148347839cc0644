package com.galbevel.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class GMD5Utils {

	/**
	 * @return 32位小写十六进制md5，失败返回空串
	 */
	public static String stringToMD5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
