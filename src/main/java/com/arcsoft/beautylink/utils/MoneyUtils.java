package com.arcsoft.beautylink.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MoneyUtils
{
	/**
	 * One decimal place with a dot in every locale, so 12.345 becomes "12.3". DecimalFormat is not
	 * thread-safe and this instance is shared.
	 */
	private static DecimalFormat mFormatter = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

	public static String format(double n)
	{
		return mFormatter.format(n);
	}

	public static String format(String n)
	{
		// Throws NumberFormatException on non-numeric input and NullPointerException on null.
		double x = Double.parseDouble(n);
		return format(x);
	}

	/**
	 * Drops a trailing ".0", so 5 becomes "5" while 5.25 stays "5.2".
	 */
	public static String formatLess(double n)
	{
		String ret = format(n);
		if (ret.endsWith(".0"))
		{
			ret = ret.substring(0, ret.length() - 2);
		}
		return ret;
	}

	public static String formatLess(String n)
	{
		double x = Double.parseDouble(n);
		return formatLess(x);
	}

}
