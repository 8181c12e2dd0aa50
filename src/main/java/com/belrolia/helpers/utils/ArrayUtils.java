package com.belrolia.helpers.utils;

/**
 * Array utilities.
 */
public class ArrayUtils {
	/**
	 * Count the elements that equal a value.
	 * @param array Array to search.
	 * @param value Value to count, may be null.
	 * @return The number of elements that equal value.
	 */
	public static <T> int countOf(T[] array, T value) {
		int count = 0;
		// A null array throws NullPointerException; an empty array gives 0.
		for (T item : array) {
			// value's equals decides, not the element's; a null value matches only null elements.
			if (value == null ? item == null : value.equals(item)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Count the elements that equal a value.
	 * @param array Array to search.
	 * @param value Value to count.
	 * @return The number of elements that equal value.
	 */
	public static int countOf(boolean[] array, boolean value) {
		int count = 0;
		for (boolean item : array) {
			if (item == value) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Find the first element that equals a value.
	 * @param array Array to search.
	 * @param value Value to find, may be null.
	 * @return Index of the first element that equals value, or -1.
	 */
	public static <T> int indexOf(T[] array, T value) {
		for (int i = 0; i < array.length; i++) {
			// Same test as countOf; stops at the first match.
			if (value == null ? array[i] == null : value.equals(array[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Find the first element that equals a value.
	 * @param array Array to search.
	 * @param value Value to find.
	 * @return Index of the first element that equals value, or -1.
	 */
	public static int indexOf(char[] array, char value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}
}
