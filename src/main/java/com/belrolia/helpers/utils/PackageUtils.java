package com.belrolia.helpers.utils;

import android.content.Context;

/**
 * Information about the installed package.
 */
public class PackageUtils {
	/**
	 * Get the version name of this application.
	 * @param context Context.
	 * @return The version name, or "" if it cannot be read.
	 */
	public static String getPackageVersionName(Context context) {
		// Any failure reading the package record gives "" rather than an exception.
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception ex) {
			return "";
		}
	}
}
