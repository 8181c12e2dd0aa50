package com.belrolia.helpers.cache;

import android.graphics.Bitmap;

/**
 * Where a bitmap comes from, and the filter applied to it once loaded. Sources are the keys of
 * BitmapCache: equal sources share one BitmapInfo.
 *
 */
public abstract class BitmapSource
{
	/**
	 * May be null.
	 */
	BitmapFilter filter;

	/**
	 * A null filter means the decoded bitmap is used as it is.
	 */
	BitmapSource( final BitmapFilter filter )
	{
		this.filter = filter;
	}

	/**
	 * An invalid source gets no bitmap.
	 */
	public abstract boolean isValid();

	/**
	 * Loads the bitmap, before filtering, on a loader thread.
	 * @param bitmapInfo   receives the data progress.
	 * @return the bitmap, or null if it can not be decoded.
	 */
	abstract Bitmap loadBitmap( BitmapInfo bitmapInfo ) throws Exception;

	/**
	 * Must agree with hashCode, as equal sources are meant to find the same BitmapInfo in the
	 * cache.
	 */
	@Override
	public abstract boolean equals( Object o );

	@Override
	public abstract int hashCode();
}
