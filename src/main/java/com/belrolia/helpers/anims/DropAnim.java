/*
 * Drops each view in from one own height above its place to its place, with a bounce at the end.
 * Views start one after another, spaced by a per-view delay. The shorter overloads fill in delay
 * 0, start offset 0 and a duration of 750 ms.
 */
package com.belrolia.helpers.anims;

import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 
 * 	View across each other drops.
 *
 */
public class DropAnim
{
	/**
	 * View i starts after i * delay + startOffset; with startOffset 100 and delay 200, three views
	 * start at 100, 300 and 500 ms.
	 */
	public static void dropDown( final int duration, final int startOffset, final int delay, final View...views )
	{
		for( int i = 0; i < views.length; i++ )
		{
			final TranslateAnimation _inAnim = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f );
			_inAnim.setStartOffset( i * delay + startOffset );
			_inAnim.setDuration( duration );
			_inAnim.setInterpolator( new BounceInterpolator() );
			
			// Made visible before animating, so a hidden view shows as it falls.
			views[i].setVisibility( View.VISIBLE );
			views[i].startAnimation( _inAnim );
		}
	};
	
	public static void dropDown( final int duration, final int startOffset, final View...views )
	{
		dropDown(duration, startOffset, 0, views );
	};
	
	public static void dropDown( final int duration, final View...views )
	{
		dropDown(duration, 0, views );
	};
	
	public static void dropDown( final View...views )
	{
		dropDown( 750, 0, views );
	}
}
