package com.belrolia.helpers.utils;

/**
 * Math utilities.
 */
public class MathUtils {
	/** Equatorial radius of the earth in metres. */
	private static final double EARTH_RADIUS = 6378137;

	/**
	 * Try to parse a whole number.
	 * @param s Text to parse.
	 * @param defaultValue Value returned when s is null or not a whole number.
	 * @return The number, or defaultValue.
	 */
	public static int tryParseInt(String s, int defaultValue) {
		try {
			return Integer.parseInt(s);
		} catch (Exception ex) {
			// Null, empty, "1.5" and values past the int range, such as "2147483648", all give
			// defaultValue.
			return defaultValue;
		}
	}

	/**
	 * Get the great-circle distance between two points of the earth.
	 * @param lat1 Latitude of the first point, in degrees.
	 * @param lng1 Longitude of the first point, in degrees.
	 * @param lat2 Latitude of the second point, in degrees.
	 * @param lng2 Longitude of the second point, in degrees.
	 * @return Distance in metres.
	 */
	public static double getPointDistance(double lat1, double lng1,
			double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double sinHalfLat = Math.sin((radLat1 - radLat2) / 2);
		double sinHalfLng = Math.sin(Math.toRadians(lng1 - lng2) / 2);
		double h = sinHalfLat * sinHalfLat
				+ Math.cos(radLat1) * Math.cos(radLat2) * sinHalfLng * sinHalfLng;
		// Haversine formula. min keeps rounding from pushing h above 1, where asin gives NaN. One
		// degree of longitude on the equator gives about 111,319 m.
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.min(1, h)));
	}
}
