package com.belrolia.helpers.utils;

import java.util.regex.Pattern;

/**
 * Checks of texts by regular expressions.
 */
public class RegexUtils {
	/** A mainland China mobile number: 11 digits starting with 1. */
	private static final Pattern MOBILE_PHONE_NUMBER = Pattern.compile("^1[0-9]{10}$");

	/**
	 * Check whether a text is a mobile phone number.
	 * @param s Text to check.
	 * @return true if s is a mobile phone number.
	 */
	public static boolean isMobilePhoneNumber(String s) {
		// s must not be null; the whole text must match, with no spaces or a leading "+".
		return MOBILE_PHONE_NUMBER.matcher(s).matches();
	}
}
