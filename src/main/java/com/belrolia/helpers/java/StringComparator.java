package com.belrolia.helpers.java;

import java.util.Comparator;

/**
 * Plain dictionary order of String.compareTo: by char value, case-sensitive, no locale collation.
 */
public class StringComparator implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		// A null on either side throws NullPointerException.
		return lhs.compareTo(rhs);
	}

}
