package com.belrolia.helpers.cache;

import android.graphics.Bitmap;

/**
 * In order to process the downloaded bitmap before it will be <br>
 * add in to BitmapCache the memory.
 * 
 *
 */
public interface BitmapFilter
{
	/**
	 * Processes the given bitmap.
	 * @param bitmap   the processed object of Bitmap type.
	 * @return the processed bitmap.
	 */
	Bitmap filterBitmap( Bitmap bitmap );
}
