package com.belrolia.helpers.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;

/**
 * View utilities.
 */
public class ViewUtils {
	/**
	 * Search the descendants of a group (depth first) for a view with a tag.
	 * @param group Group to search.
	 * @param tag Tag to find, compared by equals.
	 * @return The first view whose tag equals tag, or null.
	 */
	public static View searchViewInGroup(ViewGroup group, Object tag) {
		// Only descendants are compared; the tag of group itself is never checked. tag must not be
		// null.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// The child is compared before its subtree, so the first match in depth-first order
			// wins.
			if (tag.equals(child.getTag())) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = searchViewInGroup((ViewGroup) child, tag);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Move a view by its margins, keeping its size.
	 * @param view View whose layout params are MarginLayoutParams.
	 * @param dx Pixels to move right.
	 * @param dy Pixels to move down.
	 */
	public static void moveView(View view, int dx, int dy) {
		// Throws ClassCastException if the parent's layout params have no margins.
		MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
		params.leftMargin += dx;
		// Opposite margins change by opposite amounts, so their sum, and so the size, stays the
		// same.
		params.rightMargin -= dx;
		params.topMargin += dy;
		params.bottomMargin -= dy;
		// Setting the params again requests a new layout; changing the fields alone does not.
		view.setLayoutParams(params);
	}
}
