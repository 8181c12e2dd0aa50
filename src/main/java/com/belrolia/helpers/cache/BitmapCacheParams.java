/*
 * Holds package-wide, mutable settings for the bitmap cache: debug logging, loader count, memory
 * limits, thread priority, network timeouts and download directory.
 */
package com.belrolia.helpers.cache;

class BitmapCacheParams
{
	static boolean IS_DEBUG_MODE = false;

	static int MAX_NUM_OF_LOADER = 2;
	
	/**
	 * Limits are in bytes.
	 */
	static int MAX_RAM_USAGE = 16 * 1024 * 1024;;  // 16M
	static int MAX_RAM_USAGE_OF_SINGLE_BITMAP = 4 * 1024 * 1024;; // 4M
	
	static int LOADER_THREAD_PRIORITY = Thread.NORM_PRIORITY;

	/**
	 * Timeouts are in milliseconds.
	 */
	static int URL_CONNECT_TIMEOUT = 20*1000; // 20 second

	static int URL_READ_TIMEOUT = 20*1000; // 20 second
	
	static String DOWNLOAD_DIRECTORY = null;
}
