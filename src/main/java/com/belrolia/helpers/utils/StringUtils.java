package com.belrolia.helpers.utils;

import java.util.Random;

public class StringUtils {
	/**
	 * Get substring between "after" and "before" strings.
	 * @param src Source string.
	 * @param after String after the result.
	 * @param before String before the result.
	 * @return The substring between "after" and "before" strings. If "after" or
	 *         "before" is not found, null will be returned.
	 */
	public static String getStringBetween(String src, String after,
			String before) {
		String result = null;
		// Only the first occurrence of after is used, and before is searched from just past it.
		// For example, "x[a]b]" with "[" and "]" gives "a".
		int start = src.indexOf(after);
		if (start >= 0) {
			start += after.length();
			int end = src.indexOf(before, start);
			if (end >= 0)
				result = src.substring(start, end);
		}
		return result;
	}

	/**
	 * Reverse a string.
	 * @param string The string to reverse.
	 * @return Reversed string.
	 */
	public static String reverse(String string) {
		char[] array = string.toCharArray();
		int start = 0;
		int end = string.length() - 1;
		while (start < end) {
			char temp = array[start];
			array[start] = array[end];
			array[end] = temp;
			start++;
			end--;
		}
		return new String(array);
	}

	/**
	 * Trim unwanted chars in a string from beginning or end or both.
	 * @param src Source string.
	 * @param trimFromBeginning Trim from beginning or not.
	 * @param trimFromEnd Trim from end or not.
	 * @param chars Chars to trim.
	 * @return The trimmed string.
	 */
	public static String trim(String src, boolean trimFromBeginning,
			boolean trimFromEnd, char... chars) {
		if (src == null) {
			return null;
		}
		int startIndex = 0;
		while (trimFromBeginning && startIndex < src.length()) {
			char currentCh = src.charAt(startIndex);
			if (ArrayUtils.indexOf(chars, currentCh) < 0) {
				break;
			}
			startIndex++;
		}
		int endIndex = src.length();
		// Stops at startIndex, so a string made only of trim chars yields "". For example, "--ab-"
		// trimmed of '-' at both ends gives "ab".
		while (trimFromEnd && endIndex > startIndex) {
			char currentCh = src.charAt(endIndex - 1);
			if (ArrayUtils.indexOf(chars, currentCh) < 0) {
				break;
			}
			endIndex--;
		}
		return src.substring(startIndex, endIndex);
	}

	public static String merge(String seperator, String... strings) {
		StringBuilder builder = new StringBuilder();
		for (String str : strings) {
			// A separator goes before every item and the first one is cut off. With "," and "a",
			// "b" this builds ",a,b" and returns "a,b".
			builder.append(seperator);
			builder.append(str);
		}
		return strings.length == 0 ? "" : builder.substring(seperator.length());
	}
	
	public static String merge(String... strings) {
		return merge("", strings);
	}

	public static String random(int length) {
		char[] chars = new char[length];
		// Picks from 62 possible chars. A length of 0 gives "".
		Random random = new Random(System.nanoTime());
		String source = "abcdefghijklmnopqrstuvwxyz"
				+ "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789";
		for (int i = 0; i < length; i++) {
			int index = random.nextInt(source.length());
			chars[i] = source.charAt(index);
		}
		return new String(chars);
	}
}
