package com.belrolia.helpers.utils;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reading of assets.
 */
public class AssetsUtils {
	/**
	 * Read a whole text asset (UTF-8).
	 * @param context Context.
	 * @param assetName Asset path, e.g. "set_title.js".
	 * @return The text, or null if the asset cannot be read.
	 */
	public static String readTextFile(Context context, String assetName) {
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(assetName);
			return StreamUtils.readAllText(inputStream, Charset.forName("UTF-8"));
		} catch (Exception ex) {
			// Any failure, e.g. a missing asset, gives null, so callers can't tell the causes
			// apart.
			return null;
		} finally {
			StreamUtils.tryCloseInputStream(inputStream);
		}
	}
}
