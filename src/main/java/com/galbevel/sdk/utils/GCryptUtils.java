package com.galbevel.sdk.utils;

/**
 * 上传协议的数据加密：与密钥流异或，加密和解密是同一个操作
 */
public class GCryptUtils {
	private static final int KEY_SIZE = 256;
	private static byte[] key = null;

	/**
	 * 生成密钥流
	 */
	public static synchronized void init() {
		if (key != null) {
			return;
		}
		byte[] k = new byte[KEY_SIZE];
		int seed = 20160531;
		for (int i = 0; i < KEY_SIZE; i++) {
			seed = seed * 1103515245 + 12345;
			k[i] = (byte) (seed >>> 16);
		}
		key = k;
	}

	public static void cryptBuff(byte[] buff, int len) {
		if (key == null) {
			init();
		}
		for (int i = 0; i < len && i < buff.length; i++) {
			buff[i] ^= key[i % KEY_SIZE];
		}
	}
}
