/*
 * Plays a toast-like show, hold and hide on each view: the view slides in from one own size off
 * its place, pauses, slides back out, and then gets back the visibility it had before. Each run is
 * a single TranslateAnimation lasting duration / 5. It is repeated once in REVERSE mode, and the
 * listener sets a start offset of 3 * duration / 5 on the repeat, so in, hold and out together
 * fill the given duration. The four directions differ only in the start delta. The shorter
 * overloads fill in delay 0, start offset 0 and 2000 ms.
 */
package com.belrolia.helpers.anims;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * This is a Toast like animation.
 *
 */
public class SlideToastAnim
{
	/**
	 * Slides in from one own height above. With duration 2000, startOffset 0 and delay 500, view 0
	 * enters over 0 to 400 ms, holds until 1600 and leaves by 2000, while view 1 runs the same
	 * steps 500 ms later. Integer division rounds down, so a duration below 5 gives zero-length
	 * slides.
	 */
	public static void slideDown( final int duration, final int startOffset,
			final int delay, final View...views )
	{
		for( int i = 0; i < views.length; i++ )
		{
			final View view = views[i];
			// The hold before sliding out; with duration 2000, each slide lasts 400 ms and the
			// hold 1200 ms.
			final int stopDuration = 3 * duration / 5;
			// Read before the view is forced visible below, so onAnimationEnd can restore it;
			// reading it afterwards would always restore VISIBLE.
			final int oldVisibility = view.getVisibility();
			
			final TranslateAnimation _inAnim = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f );
			_inAnim.setDuration( 1 * duration / 5 );
			_inAnim.setStartOffset( delay * i + startOffset );
			// One repeat in REVERSE mode plays the same translation backwards, moving the view
			// from its place back off its edge.
			_inAnim.setRepeatCount( 1 );
			_inAnim.setRepeatMode( Animation.REVERSE );
			
			_inAnim.setAnimationListener( new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart( Animation animation )
				{
					// Shows the view when its slide begins.
					view.setVisibility( View.VISIBLE );
				}
				
				@Override
				public void onAnimationRepeat( Animation animation )
				{
					// Called once, between the in and out legs, so the reverse leg waits
					// stopDuration before it runs; this wait is the hold.
					animation.setStartOffset( stopDuration );
				}
				
				@Override
				public void onAnimationEnd( Animation animation )
				{
					// Returns the view to its earlier state, so a view that was GONE or INVISIBLE
					// disappears again after the banner.
					view.setVisibility( oldVisibility );
				}
			});
			
			views[i].setVisibility( View.VISIBLE );
			views[i].startAnimation( _inAnim );
		}
	}
	
	public static void slideDown( final int duration, final int startOffset, final View...views )
	{
		slideDown(duration, startOffset, 0, views );
	}
	
	public static void slideDown( final int duration, final View...views )
	{
		slideDown(duration, 0, views );
	}
	
	public static void slideDown( final View...views )
	{
		slideDown( 2000, 0, views );
	}

	/**
	 * Same sequence as slideDown, but the Y delta of 1 makes the view enter from one own height
	 * below.
	 */
	public static void slideUp( final int duration, final int startOffset,
			final int delay, final View... views )
	{
		for( int i = 0; i < views.length; i++ )
		{
			final View view = views[i];
			final int stopDuration = 3 * duration / 5;
			final int oldVisibility = view.getVisibility();
			
			final TranslateAnimation _inAnim = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f );
			_inAnim.setDuration( 1 * duration / 5 );
			_inAnim.setStartOffset( delay * i + startOffset );
			_inAnim.setRepeatCount( 1 );
			_inAnim.setRepeatMode( Animation.REVERSE );
			
			_inAnim.setAnimationListener( new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart( Animation animation )
				{
					view.setVisibility( View.VISIBLE );
				}
				
				@Override
				public void onAnimationRepeat( Animation animation )
				{
					animation.setStartOffset( stopDuration );
				}
				
				@Override
				public void onAnimationEnd( Animation animation )
				{
					view.setVisibility( oldVisibility );
				}
			});

			views[i].setVisibility( View.VISIBLE );
			views[i].startAnimation( _inAnim );
		}		
	}
	
	public static void slideUp( final int duration, final int startOffset, final View... views )
	{
		slideUp(duration, startOffset, 0, views );
	}
	
	public static void slideUp( final int duration, final View... views )
	{
		slideUp(duration, 0, views );
	}
	
	public static void slideUp( final View...views )
	{
		slideUp( 2000, 0, views );
	}	

	public static void slideLeft( final int duration, final int startOffset,
			final int delay, final View...views )
	{
		for( int i = 0; i < views.length; i++ )
		{
			final View view = views[i];
			final int stopDuration = 3 * duration / 5;
			final int oldVisibility = view.getVisibility();
			
			// The X delta of 1 starts the view one own width to its right, so it moves left into
			// place and returns right.
			final TranslateAnimation _inAnim = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_SELF, 1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f );
			_inAnim.setDuration( 1 * duration / 5 );
			_inAnim.setStartOffset( delay * i + startOffset );
			_inAnim.setRepeatCount( 1 );
			_inAnim.setRepeatMode( Animation.REVERSE );
			
			_inAnim.setAnimationListener( new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart( Animation animation )
				{
					view.setVisibility( View.VISIBLE );
				}
				
				@Override
				public void onAnimationRepeat( Animation animation )
				{
					animation.setStartOffset( stopDuration );
				}
				
				@Override
				public void onAnimationEnd( Animation animation )
				{
					view.setVisibility( oldVisibility );
				}
			});
			
			views[i].setVisibility( View.VISIBLE );
			views[i].startAnimation( _inAnim );
		}		
	}
	
	public static void slideLeft( final int duration, final int startOffset, final View... views )
	{
		slideLeft(duration, startOffset, 0, views );
	}
	
	public static void slideLeft( final int duration, final View... views )
	{
		slideLeft(duration, 0, views );
	}
	
	public static void slideLeft( final View...views )
	{
		slideLeft( 2000, 0, views );
	}	

	public static void slideRight( final int duration, final int startOffset,
			final int delay, final View...views )
	{
		for( int i = 0; i < views.length; i++ )
		{
			final View view = views[i];
			final int stopDuration = 3 * duration / 5;
			final int oldVisibility = view.getVisibility();
			
			// The X delta of -1 starts the view one own width to its left, so it moves right into
			// place.
			final TranslateAnimation _inAnim = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_SELF, -1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f );
			_inAnim.setDuration( 1 * duration / 5 );
			_inAnim.setStartOffset( delay * i + startOffset );
			_inAnim.setRepeatCount( 1 );
			_inAnim.setRepeatMode( Animation.REVERSE );

			_inAnim.setAnimationListener( new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart( Animation animation )
				{
					view.setVisibility( View.VISIBLE );
				}
				
				@Override
				public void onAnimationRepeat( Animation animation )
				{
					animation.setStartOffset( stopDuration );
				}
				
				@Override
				public void onAnimationEnd( Animation animation )
				{
					view.setVisibility( oldVisibility );
				}
			});
			
			views[i].setVisibility( View.VISIBLE );
			views[i].startAnimation( _inAnim );
		}		
	}
	
	public static void slideRight( final int duration, final int startOffset, final View... views )
	{
		slideRight(duration, startOffset, 0, views );
	}
	
	public static void slideRight( final int duration, final View... views )
	{
		slideRight(duration, 0, views );
	}
	
	public static void slideRight( final View...views )
	{
		slideRight( 2000, 0, views );
	}	
}
