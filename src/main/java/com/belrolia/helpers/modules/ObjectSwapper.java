package com.belrolia.helpers.modules;

import java.util.HashMap;

/**
 * Hands objects over in memory, e.g. from one Activity to the next. An entry stays until it is
 * replaced.
 */
public class ObjectSwapper {

	private static HashMap<String, Object> mObjects = new HashMap<String, Object>();

	public static void put(String key, Object value) {
		// Shared by the whole process; get gives null for absent keys and null values alike.
		mObjects.put(key, value);
	}

	public static Object get(String key) {
		return mObjects.get(key);
	}

}
