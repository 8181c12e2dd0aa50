package com.belrolia.helpers.menu;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * An AlphaScaleMenu whose content is shown at a given position, e.g. near the finger.
 *
 */
public class BubbleMenu extends AlphaScaleMenu
{
	public BubbleMenu( final Activity activity, final int backgroundColorResId )
	{
		super( activity, backgroundColorResId );
	}

	@Override
	protected void processContentViewLayoutParams( final RelativeLayout.LayoutParams lp )
	{
		// Top left alignment makes the margins set by show(x, y) offsets from the top left corner
		// of the menu.
		lp.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
		lp.addRule( RelativeLayout.ALIGN_PARENT_TOP );
	}

	/**
	 * Shows the content with its top left corner at (x, y) of the menu.
	 */
	public void show( final int x, final int y )
	{
		// This needs a content view set first. Changed margins take effect through setLayoutParams
		// before the show animation.
		final RelativeLayout.LayoutParams _lp = (RelativeLayout.LayoutParams) getContentView().getLayoutParams();
		_lp.leftMargin = x;
		_lp.topMargin = y;
		getContentView().setLayoutParams( _lp );
		show();
	}
}
