package com.belrolia.helpers.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Saves each downloaded URL to its own file; files pair with URLs by queue order.
 */
public class HttpFileDownloader extends HttpDownloader {

	private Queue<String> mFilePaths = new ConcurrentLinkedQueue<String>();
	private File mCurrentFile;
	private FileOutputStream mCurrentFileStream;

	public HttpFileDownloader() {
		super();
	}

	/**
	 * Inherited method. Don't use this.
	 * @param url
	 *            Url of data.
	 */
	@Override
	public void addUrl(String url) {
		// Blocked because a URL without a file path would leave the two queues out of step.
		throw new IllegalArgumentException("Use addUrl(String, ...).");
	}

	/**
	 * Must call before completed.
	 * @param url
	 *            Url of data.
	 * @param filePath
	 *            File to save.
	 */
	public void addUrl(String url, String filePath) {
		// Checked before super.addUrl so a rejected call never adds a URL without its path.
		if (filePath == null) {
			throw new NullPointerException("FilePath can not be null.");
		}
		super.addUrl(url);
		mFilePaths.add(filePath);
	}

	public File getCurrentFile() {
		return mCurrentFile;
	}

	public FileOutputStream getCurrentFileStream() {
		return mCurrentFileStream;
	}

	@Override
	public void onStartNew() throws Exception {
		// create stream
		String mDestFilePath = mFilePaths.poll();
		mCurrentFile = new File(mDestFilePath);
		// Refuses to overwrite; the current file is cleared first so that onError, which the
		// exception reaches, does not delete the existing file.
		if (mCurrentFile.exists()) {
			mCurrentFile = null;
			throw new IOException("File " + mDestFilePath + " already existed.");
		} else {
			mCurrentFile.createNewFile();
			mCurrentFileStream = new FileOutputStream(mCurrentFile);
		}
	}

	@Override
	public void onDataDownloaded(byte[] buffer, int startIndex, int count)
			throws Exception {
		mCurrentFileStream.write(buffer, startIndex, count);
	}

	private void closeCurrentFileStream() {
		if (mCurrentFileStream != null) {
			try {
				mCurrentFileStream.close();
				// Nulled only on a successful close, so a failing close leaves the stream
				// reference set.
				mCurrentFileStream = null;
			} catch (Exception e) { }
		}
	}

	private void deleteCurrentFile() {
		if (mCurrentFile != null) {
			mCurrentFile.delete();
		}
	}

	@Override
	public void onCompleted() {
		// close stream
		closeCurrentFileStream();
	}

	@Override
	public void onError(Exception e) {
		// close stream
		closeCurrentFileStream();
		// clear
		deleteCurrentFile();
		// report error
		e.printStackTrace();
	}

	@Override
	public void onCanceled() throws Exception {
		// close stream
		closeCurrentFileStream();
		// clear
		deleteCurrentFile();
	}

}
