/*
 * Generic form of the same filter: put returns null for null keys or values and returns a blank
 * string value without storing it.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 主要是基于键值对集合做了过滤，过滤掉空字符串，空key，空value的情况
 */
public class GADCHashMapX<K, V> extends ConcurrentHashMap<K, V> {

	@Override
	public V put(K key, V value) {
		if(key == null || value == null){
			return null;
		}
		if (value instanceof String  && TextUtils.isEmpty((value.toString().trim()))){
			return value;
		}
		return super.put(key, value);
	}

}
