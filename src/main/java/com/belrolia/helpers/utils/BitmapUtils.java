package com.belrolia.helpers.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap utilities. The source bitmaps are never recycled.
 */
public class BitmapUtils {
	/**
	 * Scale a bitmap to cover a size, then cut out its center part of that size.
	 * @param src Source bitmap.
	 * @param width Target width.
	 * @param height Target height.
	 * @return A new bitmap of the target size.
	 */
	public static Bitmap centerCrop(Bitmap src, float width, float height) {
		// Rounds, e.g. 99.6 becomes 100, and always filters the scaling.
		return scaleCenterCrop(src, Math.round(width), Math.round(height), true);
	}

	/**
	 * Cut out the largest centered square of a bitmap.
	 * @param src Source bitmap.
	 * @return The square bitmap.
	 */
	public static Bitmap centerCrop(Bitmap src) {
		int size = Math.min(src.getWidth(), src.getHeight());
		// Example: 300x200 gives size 200, cut from x 50, y 0.
		return Bitmap.createBitmap(src, (src.getWidth() - size) / 2,
				(src.getHeight() - size) / 2, size, size);
	}

	/**
	 * Round the corners of a bitmap.
	 * @param src Source bitmap.
	 * @param radius Corner radius in pixels.
	 * @return A new bitmap whose corners are transparent.
	 */
	public static Bitmap roundCorner(Bitmap src, float radius) {
		// ARGB_8888 so that the corners outside the round rect stay transparent.
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP with no shader matrix draws src at the same pixels in result.
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()),
				radius, radius, paint);
		return result;
	}

	/**
	 * Decode an image file, halving its size until its pixels (4 bytes each)
	 * take no more than maxBytes.
	 * @param path Image file path.
	 * @param maxBytes Most bytes of pixel data.
	 * @return The bitmap, or null if the file cannot be decoded.
	 */
	public static Bitmap decodeFileRestrictDataSize(String path, int maxBytes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Only reads the size into options; no pixels are decoded.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Example: 4000x3000 with maxBytes 8,000,000 gives 48,000,000 at 1, 12,000,000 at 2 and
		// 3,000,000 at 4, so sampleSize is 4. The long cast keeps the product from overflowing
		// int.
		while ((long) (options.outWidth / sampleSize)
				* (options.outHeight / sampleSize) * 4 > maxBytes) {
			// Powers of two, since the decoder rounds inSampleSize down to one anyway.
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Turn a bitmap upright by the EXIF orientation of the file it came from.
	 * @param src Bitmap decoded from the file.
	 * @param path Image file path.
	 * @return The turned bitmap, or src if no turn is needed or on error.
	 */
	public static Bitmap rotateByExifInfo(Bitmap src, String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			int degrees = 0;
			// Only plain turns are handled; mirrored or transposed orientations leave degrees at 0
			// and return src.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			}
			if (degrees == 0) {
				return src;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// For 90 and 270, width and height swap in the result.
			return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
					matrix, true);
		} catch (Exception ex) {
			return src;
		}
	}

	/**
	 * Scale a bitmap to cover a size, then cut out its center part of that size.
	 * @param src Source bitmap.
	 * @param width Target width.
	 * @param height Target height.
	 * @param filter Whether to filter when scaling.
	 * @return A new bitmap of the target size.
	 */
	public static Bitmap scaleCenterCrop(Bitmap src, int width, int height, boolean filter) {
		// max makes both sides cover the target. Example: 400x200 to 100x100 gives scale 0.5,
		// which is 200x100, shifted by x -50 to keep the center.
		float scale = Math.max((float) width / src.getWidth(),
				(float) height / src.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((width - src.getWidth() * scale) / 2,
				(height - src.getHeight() * scale) / 2);
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// The parts of src outside result are clipped.
		canvas.drawBitmap(src, matrix, filter ? new Paint(Paint.FILTER_BITMAP_FLAG) : null);
		return result;
	}

	/**
	 * Scale a bitmap down to fit in a size, keeping its aspect ratio. A bitmap
	 * that fits already is returned as it is.
	 * @param src Source bitmap.
	 * @param maxWidth Most width.
	 * @param maxHeight Most height.
	 * @param filter Whether to filter when scaling.
	 * @return The fitting bitmap.
	 */
	public static Bitmap scaleCenterInside(Bitmap src, int maxWidth, int maxHeight, boolean filter) {
		if (src.getWidth() <= maxWidth && src.getHeight() <= maxHeight) {
			return src;
		}
		float scale = Math.min((float) maxWidth / src.getWidth(),
				(float) maxHeight / src.getHeight());
		// At least 1 pixel, since createScaledBitmap rejects a size of 0. Example: 1000x500 into
		// 200x200 gives scale 0.2, which is 200x100.
		int width = Math.max(1, Math.round(src.getWidth() * scale));
		int height = Math.max(1, Math.round(src.getHeight() * scale));
		return Bitmap.createScaledBitmap(src, width, height, filter);
	}

	/**
	 * Compress a bitmap.
	 * @param bitmap Bitmap to compress.
	 * @param format Compress format.
	 * @param quality Quality, 0 to 100.
	 * @return The compressed data.
	 */
	public static byte[] convertToBytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		bitmap.compress(format, quality, outputStream);
		return outputStream.toByteArray();
	}

	/**
	 * Compress a bitmap to JPEG.
	 * @param bitmap Bitmap to compress.
	 * @param quality Quality, 0 to 100.
	 * @return The JPEG data.
	 */
	public static byte[] compressJPEG(Bitmap bitmap, int quality) {
		return convertToBytes(bitmap, Bitmap.CompressFormat.JPEG, quality);
	}

	/**
	 * Scale a bitmap down to fit in a size, then compress it to JPEG with
	 * lower and lower quality until the data is small enough.
	 * @param bitmap Bitmap to compress.
	 * @param maxWidth Most width.
	 * @param maxHeight Most height.
	 * @param maxBytes Most bytes of the data.
	 * @return The JPEG data; at quality 0 it may still be larger than maxBytes.
	 */
	public static byte[] compressJPEGRestrictDataSize(Bitmap bitmap,
			int maxWidth, int maxHeight, int maxBytes) {
		// scaled is bitmap itself when it already fits.
		Bitmap scaled = scaleCenterInside(bitmap, maxWidth, maxHeight, true);
		int quality = 100;
		byte[] data = compressJPEG(scaled, quality);
		// At most 11 compressions: quality 100, 90 and so on down to 0.
		while (data.length > maxBytes && quality > 0) {
			quality -= 10;
			data = compressJPEG(scaled, quality);
		}
		return data;
	}
}
