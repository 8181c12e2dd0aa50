package com.belrolia.helpers.network;

import com.belrolia.helpers.modules.GrowableByteArray;

import java.net.HttpURLConnection;

/**
 * Collects the whole response of each URL and hands it over when the download completes.
 */
public abstract class HttpDataGetter extends HttpDownloader {

	private GrowableByteArray mData;

	public HttpDataGetter() {
		super();
	}

	@Override
	public void onConnected(HttpURLConnection conection) throws Exception {
		// A new buffer per URL; reset here because subclasses override onStartNew and
		// onStartConnect without calling super.
		int length = conection.getContentLength();
		// getContentLength is -1 when the server sends no length; 0 also falls back to
		// getBufferSize, so the buffer never starts empty.
		mData = new GrowableByteArray(length > 0 ? length : getBufferSize());
	}

	@Override
	public void onDataDownloaded(byte[] buffer, int startIndex, int count) throws Exception {
		mData.add(buffer, startIndex, count);
	}

	@Override
	public void onCompleted() throws Exception {
		// HttpDownloader also calls onCompleted after a cancel.
		if (!isCurrentCanceled()) {
			// mData itself is handed over; the next onConnected makes a new one, so a subclass may
			// keep it.
			onGetData(mData);
		}
	}

	/**
	 * Called on the download thread with the whole response of a URL.
	 *
	 * @param data
	 *            The response; only its first getLength bytes are valid.
	 * @throws Exception
	 */
	public void onGetData(GrowableByteArray data) throws Exception { }

}
