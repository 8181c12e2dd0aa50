package com.belrolia.helpers.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Toast;

import com.belrolia.helpers.utils.AlignUtils.XAlign;
import com.belrolia.helpers.utils.AlignUtils.YAlign;

/**
 * Utils for customize the display location of Toast.
 */
public class ToastUtils {
	/**
	 * Align a Toast according to a specified view.
	 * @param toast The Toast to align.
	 * @param baseView Base view to align.
	 * @param xAlign X Align.
	 * @param xOffset X Offset.
	 * @param yAlign Y Align.
	 * @param yOffset Y Offset.
	 */
	public static void alignToast(Toast toast, View baseView,
			XAlign xAlign, int xOffset,
			YAlign yAlign, int yOffset) {
		// baseView must belong to an Activity context; any other context makes this cast throw.
		Activity activity = (Activity) baseView.getContext();
		// Base view location on screen.
		int[] baseViewLocation = new int[2];
		baseView.getLocationOnScreen(baseViewLocation);
		
		// Get toast size.
		toast.getView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

		int baseX = baseViewLocation[0];
		// Shifts screen Y up by the status bar height. For example, a view at screen Y 300 under a
		// 75 px bar gives baseY 225.
		int baseY = baseViewLocation[1] - WindowUtils.getStatusBarHeight(activity);
		int baseWidth = baseView.getWidth();
		int baseHeight = baseView.getHeight();
		// The toast view has not been laid out yet, so getWidth would be 0. The measured size is
		// used instead.
		int toastWidth = toast.getView().getMeasuredWidth();
		int toastHeight = toast.getView().getMeasuredHeight();

		// Caculate the position that toast should show.
		int toastX = xAlign.getX(baseX, baseWidth, toastWidth) + xOffset;
		int toastY = yAlign.getY(baseY, baseHeight, toastHeight) + yOffset;

		// LEFT|TOP makes toastX and toastY offsets from the top-left corner. Another gravity would
		// make them relative to that edge or the center.
		toast.setGravity(Gravity.LEFT | Gravity.TOP, toastX, toastY);
	}
	
	/**
	 * Show a toast by customized view according to a specified view.
	 * @param view View to show toast.
	 * @param baseView Base view to align.
	 * @param xAlign X Align.
	 * @param xOffset X Offset.
	 * @param yAlign Y Align.
	 * @param yOffset Y Offset.
	 * @param duration Show duration.
	 */
	public static void showToast(View view, View baseView,
			XAlign xAlign, int xOffset,
			YAlign yAlign, int yOffset,
			int duration) {
		// The toast takes its context from view, while alignment uses baseView's context.
		Toast toast = new Toast(view.getContext());
		toast.setView(view);
		toast.setDuration(duration);
		// Must run before show so the gravity and offsets take effect.
		alignToast(toast, baseView, xAlign, xOffset, yAlign, yOffset);
		toast.show();
	}
	
	/**
	 * Show a toast by customized view according to a specified view.
	 * @param view View to show toast.
	 * @param baseView Base view to align.
	 * @param xAlign X Align.
	 * @param xOffset X Offset.
	 * @param yAlign Y Align.
	 * @param yOffset Y Offset.
	 */
	public static void showToast(View view, View baseView,
			XAlign xAlign, int xOffset,
			YAlign yAlign, int yOffset) {
		showToast(view, baseView, xAlign, xOffset, yAlign, yOffset, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Show a toast by customized view according to a specified view.
	 * @param view View to show toast.
	 * @param baseView Base view to align.
	 * @param xAlign X Align.
	 * @param yAlign Y Align.
	 * @param duration Show duration.
	 */
	public static void showToast(View view, View baseView,
			XAlign xAlign, YAlign yAlign, int duration) {
		showToast(view, baseView, xAlign, 0, yAlign, 0, duration);
	}
	
	/**
	 * Show a toast by customized view according to a specified view.
	 * @param view View to show toast.
	 * @param baseView Base view to align.
	 * @param xAlign X Align.
	 * @param yAlign Y Align.
	 */
	public static void showToast(View view, View baseView,
			XAlign xAlign, YAlign yAlign) {
		showToast(view, baseView, xAlign, 0, yAlign, 0, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Show a toast by customized view according to the window of an activity.
	 * @param view View to show toast.
	 * @param activity Activity whose window is the base to align.
	 * @param xAlign X Align.
	 * @param yAlign Y Align.
	 * @param duration Show duration.
	 */
	public static void showToast(View view, Activity activity,
			XAlign xAlign, YAlign yAlign, int duration) {
		// The decor view spans the whole window, so the toast aligns to the activity window rather
		// than a child view.
		showToast(view, activity.getWindow().getDecorView(), xAlign, 0, yAlign, 0, duration);
	}
	
	/**
	 * Show a toast by customized view according to the window of an activity.
	 * @param view View to show toast.
	 * @param activity Activity whose window is the base to align.
	 * @param xAlign X Align.
	 * @param yAlign Y Align.
	 */
	public static void showToast(View view, Activity activity,
			XAlign xAlign, YAlign yAlign) {
		showToast(view, activity.getWindow().getDecorView(), xAlign, 0, yAlign, 0, Toast.LENGTH_SHORT);
	}

	/**
	 * Show a toast with text and align it according to a specified view.
	 * @param text The text will be displayed by toast.
	 * @param baseView Base view to align.
	 * @param xAlign X Align.
	 * @param xOffset X Offset.
	 * @param yAlign Y Align.
	 * @param yOffset Y Offset.
	 * @param duration Duration.
	 */
	public static void showToast(String text, View baseView,
			XAlign xAlign, int xOffset,
			YAlign yAlign, int yOffset,
			int duration) {
		// makeText already supplies the view that alignToast measures.
		Toast toast = Toast.makeText(baseView.getContext(), text, duration);
		alignToast(toast, baseView, xAlign, xOffset, yAlign, yOffset);
		toast.show();
	}
	
	/**
	 * Show a toast with text and align it according to a specified view.
	 * @param text The text will be displayed by toast.
	 * @param baseView Base view to align.
	 * @param xAlign X Align.
	 * @param xOffset X Offset.
	 * @param yAlign Y Align.
	 * @param yOffset Y Offset.
	 */
	public static void showToast(String text, View baseView,
			XAlign xAlign, int xOffset,
			YAlign yAlign, int yOffset) {
		showToast(text, baseView, xAlign, xOffset, yAlign, yOffset, Toast.LENGTH_SHORT);
	}

	/**
	 * Show a toast with text and align it according to a specified view.
	 * @param text The text will be displayed by toast.
	 * @param baseView Base view to align.
	 * @param xAlign X Align.
	 * @param yAlign Y Align.
	 * @param duration Duration.
	 */
	public static void showToast(String text, View baseView,
			XAlign xAlign, YAlign yAlign, int duration) {
		showToast(text, baseView, xAlign, 0, yAlign, 0, duration);
	}
	
	/**
	 * Show a toast with text and align it according to a specified view.
	 * @param text The text will be displayed by toast.
	 * @param baseView Base view to align.
	 * @param xAlign X Align.
	 * @param yAlign Y Align.
	 */
	public static void showToast(String text, View baseView,
			XAlign xAlign, YAlign yAlign) {
		showToast(text, baseView, xAlign, 0, yAlign, 0, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Show a toast with text and align it according to the window of an activity.
	 * @param text The text will be displayed by toast.
	 * @param activity Activity whose window is the base to align.
	 * @param xAlign X Align.
	 * @param yAlign Y Align.
	 * @param duration Duration.
	 */
	public static void showToast(String text, Activity activity,
			XAlign xAlign, YAlign yAlign, int duration) {
		showToast(text, activity.getWindow().getDecorView(), xAlign, 0, yAlign, 0, duration);
	}

	/**
	 * Show a toast with text and align it according to the window of an activity.
	 * @param text The text will be displayed by toast.
	 * @param activity Activity whose window is the base to align.
	 * @param xAlign X Align.
	 * @param yAlign Y Align.
	 */
	public static void showToast(String text, Activity activity,
			XAlign xAlign, YAlign yAlign) {
		showToast(text, activity.getWindow().getDecorView(), xAlign, 0, yAlign, 0, Toast.LENGTH_SHORT);
	}
}
