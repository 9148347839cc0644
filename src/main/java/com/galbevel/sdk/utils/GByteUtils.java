package com.galbevel.sdk.utils;

/**
 * 字节转换，整数按小端序
 */
public class GByteUtils {

	public static byte[] getBytes(long data) {
		byte[] bytes = new byte[8];
		for (int i = 0; i < 8; i++) {
			bytes[i] = (byte) ((data >> (8 * i)) & 0xff);
		}
		return bytes;
	}

	public static byte[] getBytes(int data) {
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			bytes[i] = (byte) ((data >> (8 * i)) & 0xff);
		}
		return bytes;
	}

	/**
	 * 每个char取低8位
	 */
	public static byte[] charsToBytes(char[] chars) {
		byte[] bytes = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			bytes[i] = (byte) chars[i];
		}
		return bytes;
	}

	public static char[] bytesToChars(byte[] bytes) {
		char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			chars[i] = (char) (bytes[i] & 0xff);
		}
		return chars;
	}
}
