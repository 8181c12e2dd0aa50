package com.belrolia.helpers.menu;

/**
 * Called each time a menu has been hidden.
 *
 */
public interface OnMenuHiddenListener
{
	/**
	 * @param menu        the menu which has been hidden.
	 * @param immediately true when hidden by hideImediately, false at the end of the hide animation.
	 */
	void onMenuHidden( AnimatedMenu menu, boolean immediately );
}
