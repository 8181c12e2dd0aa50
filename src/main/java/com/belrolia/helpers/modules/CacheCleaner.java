package com.belrolia.helpers.modules;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Computes the size of, and deletes, the files under a directory, on a background thread. The
 * listener is called from that thread.
 */
public class CacheCleaner {

	public interface CacheCleanerListener {
		/**
		 * Called from the background thread when the state changes.
		 * @param state
		 *            The new state.
		 */
		void OnCleanerStateChange(CacheCleanerState state);
	}

	public enum CacheCleanerState {
		BeginComputeSize, EndComputeSize, BeginClean, CheanEnd
	}

	private String mRootPath;
	private CacheCleanerListener mListener;
	/**
	 * Volatile because it is written on a worker thread and read by getCacheSizeFormatedM on
	 * another.
	 */
	private volatile long mCacheSize = 0;

	/**
	 * @param rootPath
	 *            Directory to clean.
	 * @param listener
	 *            Listener of the states.
	 */
	public CacheCleaner(String rootPath, CacheCleanerListener listener) {
		mRootPath = rootPath;
		mListener = listener;
	}

	/**
	 * Compute the size of all files under the directory; getCacheSizeFormatedM gives it after
	 * EndComputeSize.
	 */
	public void beginComputeSize() {
		// Each call starts its own thread, so two calls run at the same time.
		new Thread() {
			@Override
			public void run() {
				mListener.OnCleanerStateChange(CacheCleanerState.BeginComputeSize);
				mCacheSize = computeSize(new File(mRootPath));
				mListener.OnCleanerStateChange(CacheCleanerState.EndComputeSize);
			}
		}.start();
	}

	/**
	 * Delete all files under the directory. The directories are kept, since other modules created
	 * them once at start.
	 */
	public void beginClean() {
		new Thread() {
			@Override
			public void run() {
				mListener.OnCleanerStateChange(CacheCleanerState.BeginClean);
				deleteFiles(new File(mRootPath));
				// Reset to 0 even when some files could not be deleted.
				mCacheSize = 0;
				mListener.OnCleanerStateChange(CacheCleanerState.CheanEnd);
			}
		}.start();
	}

	/**
	 * Get the size computed last.
	 * @return Size in MB with one decimal, e.g. "12.3".
	 */
	public String getCacheSizeFormatedM() {
		// For example, 12,884,902 bytes / 1024 / 1024 is 12.288, which gives "12.3". The decimal
		// separator follows the default locale.
		return new DecimalFormat("0.0").format(mCacheSize / 1024.0 / 1024.0);
	}

	private static long computeSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		// listFiles returns null for a missing or unreadable path, which then counts as 0 bytes.
		if (children != null) {
			for (File child : children) {
				size += computeSize(child);
			}
		}
		return size;
	}

	private static void deleteFiles(File file) {
		if (file.isFile()) {
			// The result is ignored. A file that is not deleted still counts in the next computed
			// size.
			file.delete();
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child);
			}
		}
	}

}
