/*
 * Builds cache-key strings by joining the customer id, the class name of the calling Activity or
 * PageView, and any extra names, all with "-". The Brand variants also add the selected boss id,
 * so their cached data is kept apart for each selected boss. The Personal variants leave the boss
 * id out, so their keys stay the same when the selected boss changes.
 */
package com.arcsoft.beautylink.utils;

import android.app.Activity;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.pages.PageView;

public class ConfigUtils {
	/**
	 * 取得Brand的缓存名
	 * @param activity
	 * @param dataNames
	 * @return cacheName
	 */
	public static String getCacheNameBrand(Activity activity, String... dataNames) {
		StringBuilder builder = new StringBuilder();
		builder.append(Config.getCustomerID());
		builder.append("-");
		builder.append(Config.getSelectedBossId());
		builder.append("-");
		builder.append(activity.getClass().getSimpleName());

		// With no names the key ends at the class name. A name that itself holds "-" can produce
		// the same key as two separate names.
		for (String name : dataNames) {
			builder.append("-");
			builder.append(name);
		}

		return builder.toString();
	}

	/**
	 * 取得Brand的缓存名
	 * @param view
	 * @param dataNames
	 * @return cacheName
	 */
	public static String getCacheNameBrand(PageView view, String... dataNames) {
		StringBuilder builder = new StringBuilder();
		builder.append(Config.getCustomerID());
		builder.append("-");
		builder.append(Config.getSelectedBossId());
		builder.append("-");
		builder.append(view.getClass().getSimpleName());

		for (String name : dataNames) {
			builder.append("-");
			builder.append(name);
		}

		return builder.toString();
	}

	/**
	 * 取得个人的缓存名
	 * @param activity
	 * @param dataNames
	 * @return cacheName
	 */
	public static String getCacheNamePersonal(Activity activity, String... dataNames) {
		StringBuilder builder = new StringBuilder();
		builder.append(Config.getCustomerID());
		builder.append("-");
		builder.append(activity.getClass().getSimpleName());

		for (String name : dataNames) {
			builder.append("-");
			builder.append(name);
		}

		return builder.toString();
	}

	/**
	 * 取得个人的缓存名
	 * @param view
	 * @param dataNames
	 * @return cacheName
	 */
	public static String getCacheNamePersonal(PageView view, String... dataNames) {
		StringBuilder builder = new StringBuilder();
		builder.append(Config.getCustomerID());
		builder.append("-");
		builder.append(view.getClass().getSimpleName());

		for (String name : dataNames) {
			builder.append("-");
			builder.append(name);
		}

		return builder.toString();
	}
}
