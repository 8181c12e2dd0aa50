package com.belrolia.helpers.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Information about windows and the screen.
 */
public class WindowUtils {
	/**
	 * Get the height of the status bar above an activity.
	 * @param activity Activity whose window is shown.
	 * @return Height in pixels.
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		// Valid only after the window is laid out; before that the frame can still be empty and
		// give 0.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame starts below the status bar, so its top is the bar's height.
		return frame.top;
	}

	/**
	 * Get the screen width.
	 * @param context Context.
	 * @return Width in pixels.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Get the screen height.
	 * @param context Context.
	 * @return Height in pixels.
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Hide the soft keyboard that a view brought up.
	 * @param view View of the window that has the keyboard, e.g. an EditText.
	 * @return true if the keyboard was hidden.
	 */
	public static boolean hideSoftInput(View view) {
		InputMethodManager manager = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token ties the request to the view's window; flag 0 hides the keyboard however it
		// was shown.
		return manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
