package com.belrolia.helpers.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrolia.helpers.modules.GrowableByteArray;

/**
 * Collects the whole response and decodes it as one image.
 */
public abstract class HttpImageGetter extends HttpDataGetter {

	public HttpImageGetter() {
		super();
	}

	@Override
	public void onGetData(GrowableByteArray data) throws Exception {
		// The internal array may be longer than the data, so only getLength bytes are decoded;
		// decodeByteArray gives null for data that is not an image.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data.getArrayInternal(), 0, data.getLength());
		onGetImage(bitmap);
	}

	/**
	 * Called on the download thread with the decoded image.
	 *
	 * @param bitmap
	 *            The image, or null if the data is not an image.
	 * @throws Exception
	 */
	public void onGetImage(Bitmap bitmap) throws Exception { }

}
