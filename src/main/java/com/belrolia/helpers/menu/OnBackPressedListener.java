package com.belrolia.helpers.menu;

/**
 * Called when the back key is pressed while a menu is shown, before the menu hides.
 *
 */
public interface OnBackPressedListener
{
	void onBackPressed( AnimatedMenu menu );
}
