package com.belrolia.helpers.anims;

import android.view.animation.Animation;

/**
 * a Adapter AnimationListener which is needed to override onAnimationRepeat.
 *
 */
public abstract class OnAnimRepeatListener implements Animation.AnimationListener
{
	/**
	 * Empty, like onAnimationStart, so only onAnimationRepeat must be supplied.
	 */
	@Override
	public void onAnimationEnd( Animation animation )
	{
	}
	
	@Override
	public void onAnimationStart( Animation animation )
	{
	}
	
	@Override
	public abstract void onAnimationRepeat( Animation animation );
}
