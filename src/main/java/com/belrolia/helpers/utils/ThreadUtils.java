package com.belrolia.helpers.utils;

/**
 * Thread utilities.
 */
public class ThreadUtils {
	/**
	 * Try to let thread sleep.
	 * @param milliseconds The milliseconds to sleep.
	 * @return true if the thread slept without interruption.
	 */
	public static boolean trySleep(int milliseconds) {
		boolean slept = false;
		try {
			Thread.sleep(milliseconds);
			slept = true;
		} catch (Exception ex) {
			slept = false;
		}
		return slept;
	}
}
