package com.belrolia.helpers.menu;

/**
 * Called when the background around the content of a shown menu is clicked, before the menu hides.
 *
 */
public interface OnMenuBgClickListener
{
	void onMenuBgClick( AnimatedMenu menu );
}
