/*
 * Keeps an in-memory index from a caller-built key to the JPush notification ids posted under it,
 * so that every notification for one key can be cleared at once. The receiver adds ids as
 * notifications arrive, and a later clearByType call with the same key removes them from the tray.
 * The map is static and is never written to storage, so it only covers notifications received
 * while the process lives.
 */
package com.arcsoft.beautylink.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * JPush通知索引
 */
public class JPushNotification {
	// 被过滤的通知id，保存在内存里
	private static HashMap<String, ArrayList<Integer>> mNotificationIds;

	/**
	 * 添加一个被过滤的notification id
	 * 
	 * @param type
	 * @param id
	 */
	public static void add(String type, int id) {
		// The map is created lazily on the first add, so clearByType before any add finds null and
		// does nothing.
		if (mNotificationIds == null) {
			mNotificationIds = new HashMap<String, ArrayList<Integer>>();
		}

		ArrayList<Integer> ids = mNotificationIds.get(type);
		if (ids == null) {
			ids = new ArrayList<Integer>();
		}
		// Duplicates are kept: adding the same id twice stores it twice, and clearing it twice is
		// harmless.
		ids.add(id);

		mNotificationIds.put(type, ids);
	}

	/**
	 * 清除某类型的所有被过滤的通知
	 * 
	 * @param context
	 * @param type
	 */
	public static void clearByType(Context context, String type) {
		if (mNotificationIds != null) {
			ArrayList<Integer> ids = mNotificationIds.get(type);
			if (ids != null) {
				Iterator<Integer> it = ids.iterator();
				while (it.hasNext()) {
					int id = it.next();
					JPushInterface.clearNotificationById(
							context.getApplicationContext(), id);
				}

				// The key is removed only after every id has been cleared, so a later add for the
				// same key starts a fresh list.
				mNotificationIds.remove(type);
			}
		}

	}

}
