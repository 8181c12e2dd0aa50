package com.belrolia.helpers.menu;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * A menu whose content, centred, fades in while growing and fades out while shrinking.
 *
 */
public class AlphaScaleMenu extends AnimatedMenu
{
	/**
	 * The scale of the content at the start of the show animation (and the end of the hide one).
	 */
	float scaleStart = 0.5f;

	/**
	 * The pivot of the scaling, as fractions of the content width and height.
	 */
	float scalePivotX = 0.5f;

	/**
	 * The same as scalePivotX, as a fraction of the content height.
	 */
	float scalePivotY = 0.5f;

	public AlphaScaleMenu( final Activity activity, final int backgroundColorResId )
	{
		super( activity, backgroundColorResId );
	}

	/**
	 * Default 0.5.
	 */
	public void setScaleStart( final float scaleStart )
	{
		this.scaleStart = scaleStart;
	}

	/**
	 * Default 0.5, the centre of the content.
	 */
	public void setScalePivotX( final float scalePivotX )
	{
		this.scalePivotX = scalePivotX;
	}

	/**
	 * Default 0.5, the centre of the content.
	 */
	public void setScalePivotY( final float scalePivotY )
	{
		this.scalePivotY = scalePivotY;
	}

	@Override
	protected void processContentViewLayoutParams( final RelativeLayout.LayoutParams lp )
	{
		// The content is centred. BubbleMenu overrides this to place it at a point.
		lp.addRule( RelativeLayout.CENTER_IN_PARENT );
	}

	@Override
	protected void playShowAnimation( final View contentView )
	{
		// With true, the interpolator set below is shared by both the fade and the scale.
		final AnimationSet _inAnim = new AnimationSet( true );
		_inAnim.addAnimation( new AlphaAnimation( 0f, 1f ) );
		// The content grows from scaleStart to full size around the pivot. With the defaults it
		// starts at half size, from its centre.
		_inAnim.addAnimation( new ScaleAnimation( scaleStart, 1f, scaleStart, 1f,
				Animation.RELATIVE_TO_SELF, scalePivotX, Animation.RELATIVE_TO_SELF, scalePivotY ) );
		// This is the same duration as the background fade and the delay before the menu goes
		// GONE.
		_inAnim.setDuration( mAnimationTimeout );
		_inAnim.setInterpolator( new DecelerateInterpolator() );
		contentView.startAnimation( _inAnim );
	}

	@Override
	protected void playHideAnimation( final View contentView )
	{
		final AnimationSet _outAnim = new AnimationSet( true );
		_outAnim.addAnimation( new AlphaAnimation( 1f, 0f ) );
		// This is the reverse of the show animation: it shrinks back to scaleStart around the same
		// pivot.
		_outAnim.addAnimation( new ScaleAnimation( 1f, scaleStart, 1f, scaleStart,
				Animation.RELATIVE_TO_SELF, scalePivotX, Animation.RELATIVE_TO_SELF, scalePivotY ) );
		_outAnim.setDuration( mAnimationTimeout );
		_outAnim.setInterpolator( new AccelerateInterpolator() );
		// Keeps the content faded out until the menu goes GONE.
		_outAnim.setFillAfter( true );
		contentView.startAnimation( _outAnim );
	}
}
