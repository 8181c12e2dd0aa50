package com.belrolia.helpers.cache;

import android.graphics.Bitmap;

import com.belrolia.helpers.utils.BitmapUtils;

/**
 * to filter the downloaded bitmap, it can be used to set <br>
 * the corner radius of the bitmap, and the width and <br>
 * height of the bitmap.
 *
 */
public class BitmapFilterCrop implements BitmapFilter
{
	/**
	 * Negative infinity means not set; cropping needs both sides greater than zero.
	 */
	float targetWidth = Float.NEGATIVE_INFINITY;
	
	float targetHeight = Float.NEGATIVE_INFINITY;
	
	float roundCornerRadius = Float.NEGATIVE_INFINITY;

	/**
	 * In order to process the downloaded bitmap before it will be stored in <br>
	 * the memory while BitmapLoader#loadBitmap be called.
	 * @param targetWH
	 *            The target side of the bitmap.
	 *            *if you want to keep the source bitmap update style, to <br>
	 *            emits a negative value.
	 * @param roundCornerRadius
	 *            when <= 0 means that there is no corner rounding is needed.
	 */
	public BitmapFilterCrop( float targetWH, float roundCornerRadius )
	{
		// Equal width and height give a square crop.
		this.targetWidth = targetWH;
		this.targetHeight = targetWH;
		this.roundCornerRadius = roundCornerRadius;
	}
	
	/**
	 * In order to process the downloaded bitmap before it will be stored <br>
	 * in the memory while BitmapLoader#loadBitmap be called.
	 * @param targetWidth
	 *            The target width of the bitmap.
	 * @param targetHeight
	 *            The target height of the bitmap.
	 * @param roundCornerRadius
	 *            when <= 0 means that there is no corner rounding is needed.
	 */
	public BitmapFilterCrop( float targetWidth, float targetHeight, float roundCornerRadius )
	{
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
		this.roundCornerRadius = roundCornerRadius;
	}

	@Override
	public Bitmap filterBitmap( Bitmap bitmap )
	{
		if( bitmap == null ) return null;
		// Both sides must be positive; if either is zero or negative the source size is kept.
		if( targetWidth > 0 && targetHeight > 0 )
		{
			bitmap = BitmapUtils.centerCrop(bitmap, targetWidth, targetHeight);
		}
		// Rounding runs after the crop, so the radius applies to the cropped size.
		return ( roundCornerRadius > 0 ? BitmapUtils.roundCorner(bitmap, roundCornerRadius) : bitmap );
	}
}
