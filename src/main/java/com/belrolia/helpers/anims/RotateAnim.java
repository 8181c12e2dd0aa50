/*
 * Starts an endless linear spin of each view about its own centre, either clockwise (0 to 360
 * degrees) or anticlockwise (0 to -360 degrees). Start times are staggered per view by delay. The
 * shorter overloads fill in delay 0, start offset 0 and a duration of 1000 ms per turn.
 */
package com.belrolia.helpers.anims;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * This class provide an animation where is a periodically rotation animation.
 * 
 *
 */
public class RotateAnim
{
	/**
	 * Each view gets its own animation, offset by delay * i + startOffset; duration is the time
	 * for one full turn.
	 */
	public static void rotateClockwise( final int duration, final int startOffset,
			final int delay, final View...views )
	{
		for( int i = 0; i < views.length; i++ )
		{
			// The 0.5 relative-to-self pivots place the rotation centre at the middle of the view.
			final RotateAnimation _inAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
					.5f, Animation.RELATIVE_TO_SELF, .5f );
			// With an infinite repeat count the spin does not end on its own; it keeps going until
			// the view's animation is cleared or replaced.
			_inAnim.setRepeatCount( Animation.INFINITE );
			_inAnim.setDuration( duration );
			_inAnim.setStartOffset( delay * i + startOffset );
			
			final LinearInterpolator _lir = new LinearInterpolator();
			_inAnim.setInterpolator( _lir );
			views[i].startAnimation( _inAnim );
		}
	}
	
	public static void rotateClockwise( final int duration, final int startOffset, final View...views )
	{
		rotateClockwise(duration, startOffset, 0, views );
	}
	
	public static void rotateClockwise( final int duration, final View...views )
	{
		rotateClockwise(duration, 0, views );
	}
	
	public static void rotateClockwise( final View...views )
	{
		rotateClockwise( 1000, views );
	}
	
	public static void rotateAntiClockwise( final int duration, final int startOffset,
			final int delay, final View...views )
	{
		for( int i = 0; i < views.length; i++ )
		{
			// The negative end angle makes the sweep run the other way from rotateClockwise.
			final RotateAnimation _inAnim = new RotateAnimation(0f, -360f, Animation.RELATIVE_TO_SELF,
					.5f, Animation.RELATIVE_TO_SELF, .5f );
			_inAnim.setRepeatCount( Animation.INFINITE );
			_inAnim.setDuration( duration );
			_inAnim.setStartOffset( delay * i + startOffset );
			
			final LinearInterpolator _lir = new LinearInterpolator();
			_inAnim.setInterpolator( _lir );
			views[i].startAnimation( _inAnim );
		}
	}
	
	public static void rotateAntiClockwise( final int duration, final int startOffset, final View...views )
	{
		rotateAntiClockwise(duration, startOffset, 0, views );
	}
	
	public static void rotateAntiClockwise( final int duration, final View...views )
	{
		rotateAntiClockwise(duration, 0, views );
	}
	
	public static void rotateAntiClockwise( final View...views )
	{
		rotateAntiClockwise( 1000, views );
	}
	
}
