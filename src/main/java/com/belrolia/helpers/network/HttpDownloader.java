package com.belrolia.helpers.network;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Worker thread that downloads each queued URL in turn and reports progress through overridable
 * callbacks; any exception from a callback ends only the current URL and goes to onError.
 */
public class HttpDownloader extends Thread {

	private volatile int mBufferSize = 16 * 1024; // 16K
	private volatile long mCurrentContentLength = 0;
	private volatile long mCurrentDownloadedLength = 0;
	private volatile Queue<String> mUrlStrings = new ConcurrentLinkedQueue<String>();
	private volatile String mCurrentUrl = null;
	private volatile boolean mIsCurrentCanceled = false;
	private volatile boolean mIsAllCanceled = false;
	private volatile boolean mIsCompleted = false;

	public HttpDownloader() {
	}

	/**
	 * Must call before completed.
	 * @param url
	 *            Url of data.
	 */
	public void addUrl(String url) {
		if (mIsCompleted) {
			throw new IllegalStateException("Already completed.");
		}
		if (url == null) {
			throw new NullPointerException("Url can not be null.");
		}
		mUrlStrings.add(url);
	}

	public int getQueueLength() {
		return mUrlStrings.size();
	}

	public int getBufferSize() {
		return mBufferSize;
	}

	/**
	 * Can not call while the thread is alive.
	 * @param size
	 */
	public void setBufferSize(int size) {
		// The read buffer is allocated per URL inside run, so a size change during a download
		// would not apply consistently.
		if (isAlive()) {
			throw new IllegalStateException("Can not set buffer size while connected.");
		}
		// 128 bytes is the smallest accepted read buffer.
		if (size < 128) {
			throw new IllegalArgumentException("Size is too small.");
		}
		mBufferSize = size;
	}

	@Override
	public void run() {
		// The queue is read on this thread while addUrl may add from another, hence a concurrent
		// queue; URLs added after the queue drains are never fetched.
		while (!mUrlStrings.isEmpty()) {
			InputStream mInputStream = null;
			HttpURLConnection mUrlConnection = null;
			try {
				mCurrentUrl = mUrlStrings.poll();
				// Runs before the URL is parsed, so subclasses can pop per-URL state kept in
				// parallel queues in the same order.
				onStartNew();
				// start connect
				URL mUrl = new URL(mCurrentUrl);
				mUrlConnection = (HttpURLConnection)mUrl.openConnection();
				onStartConnect(mUrlConnection);

				mUrlConnection.connect(); // block until done
				onConnected(mUrlConnection);

				// get content length and input stream
				mCurrentContentLength = mUrlConnection.getContentLength();
				mCurrentDownloadedLength = 0;
				mInputStream = mUrlConnection.getInputStream();
				// read data
				int count;
				byte[] mData = new byte[mBufferSize];
				while (true) {
					count = mInputStream.read(mData);
					// The cancel flag is checked only after read returns, so a blocking read
					// delays cancellation until data arrives or the stream ends.
					if (mIsCurrentCanceled) {
						onCanceled();
					} else {
						if (count > 0) {
							mCurrentDownloadedLength += count;
							onDataDownloaded(mData, 0, count);
							continue;
						}
						// A zero-byte read is not end of stream; a short sleep avoids a busy spin.
						// Only -1 falls through to onCompleted.
						if (count == 0) {
							sleep(10);
							continue;
						}
					}
					// Reached both at end of stream and after onCanceled, so onCompleted also runs
					// for a canceled download.
					onCompleted();
					break;
				}
			} catch (Exception e) {
				onError(e);
			} finally {
				// close streams
				if (mInputStream != null) {
					try {
						mInputStream.close();
					} catch (Exception e2) { }
				}
				if (mUrlConnection != null) {
					mUrlConnection.disconnect();
				}
			}
			if (mIsAllCanceled) {
				onAllCanceled();
				break;
			}
			// cancelCurrent applies to the current URL only.
			mIsCurrentCanceled = false;
		}
		// Set before onAllCompleted, so addUrl throws from inside that callback and afterwards.
		mIsCompleted = true;
		onAllCompleted();
	}

	/**
	 * Called when start download new url.
	 *
	 * @throws Exception
	 */
	public void onStartNew() throws Exception { }

	/**
	 * Called when start connect to url.
	 *
	 * @param conection
	 *            Url connection.
	 * @throws Exception
	 */
	public void onStartConnect(HttpURLConnection conection) throws Exception { }

	/**
	 * Called when connected.
	 *
	 * @param conection
	 *            Url connection.
	 * @throws Exception
	 */
	public void onConnected(HttpURLConnection conection) throws Exception { }

	/**
	 * Called each time a data is downloaded.
	 *
	 * @param buffer
	 *            Data.
	 * @param startIndex
	 *            Start index of new data.
	 * @param count
	 *            Data length.
	 * @throws Exception
	 */
	public void onDataDownloaded(byte[] buffer, int startIndex, int count) throws Exception { }

	/**
	 * Called when current download finished, also after a cancel.
	 *
	 * @throws Exception
	 */
	public void onCompleted() throws Exception { }

	/**
	 * Called when a error occurs.
	 *
	 * @param e
	 *            The error.
	 */
	public void onError(Exception e) { }

	/**
	 * Called when current download action is canceled.
	 *
	 * @throws Exception
	 */
	public void onCanceled() throws Exception { }

	/**
	 * Called when all downloads completed.
	 */
	public void onAllCompleted() { }

	/**
	 * Called when all downloads canceled.
	 */
	public void onAllCanceled() { }

	/**
	 * Get current content length.
	 *
	 * @return  Length in bytes.
	 */
	public long getCurrentContentLength() {
		return mCurrentContentLength;
	}

	/**
	 * Get current downloaded length.
	 *
	 * @return  Length in bytes.
	 */
	public long getCurrentDownloadedLength() {
		return mCurrentDownloadedLength;
	}

	/**
	 * Cancel current download.
	 */
	public void cancelCurrent() {
		mIsCurrentCanceled = true;
	}

	/**
	 * Check whether current download is canceled.
	 *
	 * @return Is canceled.
	 */
	public boolean isCurrentCanceled() {
		return mIsCurrentCanceled;
	}

	/**
	 * Cancel all downloads.
	 */
	public void cancelAll() {
		mIsCurrentCanceled = true;
		mIsAllCanceled = true;
	}

	/**
	 * Check whether all downloads are canceled.
	 *
	 * @return Is canceled.
	 */
	public boolean isAllCanceled() {
		return mIsAllCanceled;
	}

	/**
	 * Check whether all downloads are completed.
	 *
	 * @return Is completed.
	 */
	public boolean isComleted() {
		return mIsCompleted;
	}

}
