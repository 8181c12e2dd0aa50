package com.belrolia.helpers.modules;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls doOnUIThread on the main thread at a fixed period between start and stop.
 */
public abstract class UIThreadTimer {

	// About one frame.
	private static final int PERIOD = 16;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mIsRunning = false;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			doOnUIThread();
			// stop may have been called inside doOnUIThread.
			if (mIsRunning) {
				// The delay counts from the end of doOnUIThread, so the real period is 16 ms plus
				// its run time.
				mHandler.postDelayed(this, PERIOD);
			}
		}
	};

	public UIThreadTimer() {
	}

	/**
	 * Start the timer; does nothing if it is running. Call on the main thread.
	 */
	public void start() {
		if (!mIsRunning) {
			mIsRunning = true;
			// The first tick comes one PERIOD after start, not at once.
			mHandler.postDelayed(mTick, PERIOD);
		}
	}

	/**
	 * Stop the timer; may be called inside doOnUIThread. Call on the main thread.
	 */
	public void stop() {
		mIsRunning = false;
		// Drops a tick that is already queued.
		mHandler.removeCallbacks(mTick);
	}

	/**
	 * Called on the main thread at each tick.
	 */
	public abstract void doOnUIThread();

}
