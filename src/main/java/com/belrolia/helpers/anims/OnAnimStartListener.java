package com.belrolia.helpers.anims;

import android.view.animation.Animation;

/**
 * a Adapter AnimationListener which is needed to override onAnimationStart.
 *
 */
public abstract class OnAnimStartListener implements Animation.AnimationListener
{
	/**
	 * Left abstract, so subclasses must implement it; the other callbacks do nothing.
	 */
	@Override
	public abstract void onAnimationStart( Animation animation );
	
	@Override
	public void onAnimationRepeat( Animation animation )
	{
	}
	
	@Override
	public void onAnimationEnd( Animation animation )
	{
	}
}
