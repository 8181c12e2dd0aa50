package com.belrolia.helpers.cache;

import android.graphics.Bitmap;

import com.belrolia.helpers.utils.BitmapUtils;

/**
 * to filter the downloaded bitmap, this filter will regard the <br>
 * bitmap as a circle image.
 *
 */
public class BitmapFilterRound implements BitmapFilter
{
	/**
	 * A value of zero or less leaves the bitmap unchanged.
	 */
	float diameter = Float.NEGATIVE_INFINITY;

	/**
	 * In order to process the downloaded bitmap before it will be stored in <br>
	 * the memory while BitmapLoader#loadBitmap be called.
	 * @param diameter    The round diameter of the bitmap.
	 *            *if you want to keep the source bitmap update style, to <br>
	 *            emits a negative value.
	 */
	public BitmapFilterRound( float diameter )
	{
		this.diameter = diameter;
	}

	@Override
	public Bitmap filterBitmap( Bitmap bitmap )
	{
		if( bitmap == null ) return null;
		if( diameter > 0 )
		{
			// Square crop to the diameter first, so a radius of half the diameter gives a full
			// circle.
			bitmap = BitmapUtils.centerCrop(bitmap, diameter, diameter);
			bitmap = BitmapUtils.roundCorner(bitmap, diameter / 2f);
		}
		return bitmap;
	}
}
