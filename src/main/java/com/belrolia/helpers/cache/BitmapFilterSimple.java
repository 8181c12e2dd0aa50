package com.belrolia.helpers.cache;

import android.graphics.Bitmap;

import com.belrolia.helpers.utils.BitmapUtils;

/**
 * to filter the downloaded bitmap, it scales the whole bitmap <br>
 * to fit in the target side, keeping its aspect ratio, and can <br>
 * set the corner radius of the bitmap.
 *
 */
public class BitmapFilterSimple implements BitmapFilter
{
	/**
	 * A value of zero or less leaves the size unchanged.
	 */
	float targetWH = Float.NEGATIVE_INFINITY;

	float roundCornerRadius = Float.NEGATIVE_INFINITY;

	/**
	 * In order to process the downloaded bitmap before it will be stored in <br>
	 * the memory while BitmapLoader#loadBitmap be called.
	 * @param targetWH
	 *            The side of the square the bitmap is scaled to fit in.
	 *            *if you want to keep the source bitmap size, to <br>
	 *            emits a negative value.
	 * @param roundCornerRadius
	 *            when <= 0 means that there is no corner rounding is needed.
	 */
	public BitmapFilterSimple( float targetWH, float roundCornerRadius )
	{
		this.targetWH = targetWH;
		this.roundCornerRadius = roundCornerRadius;
	}

	@Override
	public Bitmap filterBitmap( Bitmap bitmap )
	{
		// A null bitmap gives null.
		if( bitmap == null ) return null;
		if( targetWH > 0 )
		{
			// The side is truncated to whole pixels: 120.7 gives 120.
			bitmap = BitmapUtils.scaleCenterInside( bitmap, (int) targetWH, (int) targetWH, true );
		}
		// Rounding runs after the scaling, so the radius applies to the scaled size.
		return ( roundCornerRadius > 0 ? BitmapUtils.roundCorner(bitmap, roundCornerRadius) : bitmap );
	}
}
