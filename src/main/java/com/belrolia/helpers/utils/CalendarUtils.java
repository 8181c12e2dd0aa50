package com.belrolia.helpers.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Conversions between texts and calendars (default locale and time zone).
 */
public class CalendarUtils {
	/** The date formats the server sends, tried in this order. */
	private static final String[] PATTERNS = {
		"yyyy/MM/dd HH:mm:ss",
		"yyyy-MM-dd HH:mm:ss",
		"yyyy-MM-dd'T'HH:mm:ss",
		"yyyy-MM-dd HH:mm",
		"yyyy-MM-dd",
	};

	/**
	 * Parse a date the server sent.
	 * @param s Date text, e.g. "2015/01/07 16:41:57" or "2015-01-07 16:41".
	 * @return The calendar, or null if s is null or no known format fits.
	 */
	public static Calendar fromString(String s) {
		// Order matters: parse reads only a prefix, so "yyyy-MM-dd" would accept "2015-01-07
		// 16:41" and drop the time. Longer patterns come first.
		for (String pattern : PATTERNS) {
			Calendar calendar = fromString(s, pattern);
			if (calendar != null) {
				return calendar;
			}
		}
		return null;
	}

	/**
	 * Parse a date by a pattern.
	 * @param s Date text.
	 * @param pattern SimpleDateFormat pattern.
	 * @return The calendar, or null if s is null or does not fit the pattern.
	 */
	public static Calendar fromString(String s, String pattern) {
		try {
			// A new SimpleDateFormat each call, since one instance is not thread-safe; a null s
			// throws here and gives null.
			Date date = new SimpleDateFormat(pattern).parse(s);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return calendar;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Format a calendar by a pattern.
	 * @param calendar Calendar to format.
	 * @param pattern SimpleDateFormat pattern.
	 * @return The formatted text.
	 */
	public static String format(Calendar calendar, String pattern) {
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}
}
