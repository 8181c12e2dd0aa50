package com.belrolia.helpers.cache;

/**
 * Receives the changes of a BitmapInfo, on the UI thread.
 *
 */
public interface BitmapInfoListener
{
	/**
	 * Called with the current state when registered through BitmapCache#getOnUIThread, then on
	 * each change of the progress until the bitmap is got or failed.
	 */
	void onBitmapInfoChange( BitmapInfo bitmapInfo );
}
