package com.belrolia.helpers.utils;

import android.content.Context;

/**
 * Conversions between dip and pixels.
 */
public class UnitUtils {
	/** Screen density, set by initialize(). */
	private static float sDensity = 1;

	/**
	 * Remember the screen density; call it before the methods without a Context.
	 * @param context Any context.
	 */
	public static void initialize(Context context) {
		// Until this runs the density stays 1, so the methods without a Context treat dip as
		// pixels.
		sDensity = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Convert dip to pixels.
	 * @param dip Size in dip.
	 * @return Size in pixels.
	 */
	public static float dipToPx(float dip) {
		return dip * sDensity;
	}

	/**
	 * Convert dip to pixels with the density of a context.
	 * @param context Context.
	 * @param dip Size in dip.
	 * @return Size in pixels.
	 */
	public static float dipToPx(Context context, float dip) {
		return dip * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Convert dip to pixels, rounded.
	 * @param dip Size in dip.
	 * @return Size in whole pixels.
	 */
	public static int dipToPxInt(float dip) {
		// Rounds to the nearest pixel: 3 dip at density 1.5 is 4.5 px, which gives 5.
		return Math.round(dipToPx(dip));
	}

	/**
	 * Convert dip to pixels with the density of a context, rounded.
	 * @param context Context.
	 * @param dip Size in dip.
	 * @return Size in whole pixels.
	 */
	public static int dipToPxInt(Context context, float dip) {
		return Math.round(dipToPx(context, dip));
	}

	/**
	 * Convert pixels to dip.
	 * @param px Size in pixels.
	 * @return Size in dip.
	 */
	public static float pxToDip(float px) {
		// At density 2, 30 px gives 15 dip.
		return px / sDensity;
	}
}
