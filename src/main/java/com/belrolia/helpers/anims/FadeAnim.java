package com.belrolia.helpers.anims;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 
 * 	Views fade in or out, changing their visibility.
 *
 */
public class FadeAnim
{
	/**
	 * Each view not yet VISIBLE becomes VISIBLE and fades in over 300 ms.
	 */
	public static void fadeVisible( final View...views )
	{
		for( int i = 0; i < views.length; i++ )
		{
			// An already visible view is left alone, so its fade is not restarted.
			if( views[i].getVisibility() == View.VISIBLE ) continue;

			final AlphaAnimation _inAnim = new AlphaAnimation( 0f, 1f );
			_inAnim.setDuration( 300 );

			// The view is made visible before the animation starts, so the fade is drawn.
			views[i].setVisibility( View.VISIBLE );
			views[i].startAnimation( _inAnim );
		}
	}

	/**
	 * Each view not yet GONE becomes GONE at once; a VISIBLE one fades out over 300 ms, as a
	 * parent still draws a child while it has an animation.
	 */
	public static void fadeGone( final View...views )
	{
		fadeOut( View.GONE, views );
	}

	/**
	 * Same as fadeGone but the views become INVISIBLE.
	 */
	public static void fadeInvisible( final View...views )
	{
		fadeOut( View.INVISIBLE, views );
	}

	private static void fadeOut( final int visibility, final View...views )
	{
		for( int i = 0; i < views.length; i++ )
		{
			// A view already in the target state is left alone.
			if( views[i].getVisibility() == visibility ) continue;

			// Only a view that is drawn now fades. An INVISIBLE one just becomes GONE.
			if( views[i].getVisibility() == View.VISIBLE )
			{
				final AlphaAnimation _outAnim = new AlphaAnimation( 1f, 0f );
				_outAnim.setDuration( 300 );
				views[i].startAnimation( _outAnim );
			}
			// Set at once, so a fadeVisible following soon after is not undone at the end of
			// this animation.
			views[i].setVisibility( visibility );
		}
	}
}
