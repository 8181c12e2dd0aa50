package com.belrolia.helpers.anims;

import android.view.animation.Animation;

/**
 * a Adapter AnimationListener which is needed to override onAnimationEnd.
 *
 */
public abstract class OnAnimEndListener implements Animation.AnimationListener
{
	/**
	 * Empty so subclasses only need to implement onAnimationEnd.
	 */
	@Override
	public void onAnimationStart( Animation animation )
	{
	}
	
	@Override
	public void onAnimationRepeat( Animation animation )
	{
	}
}
