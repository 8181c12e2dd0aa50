package com.belrolia.helpers.menu;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * A menu whose content, at the bottom of the screen, slides up from one own height below and
 * slides back down when hidden.
 *
 */
public class SlideUpMenu extends AnimatedMenu
{
	public SlideUpMenu( final Activity activity, final int backgroundColorResId )
	{
		super( activity, backgroundColorResId );
	}

	@Override
	protected void processContentViewLayoutParams( final RelativeLayout.LayoutParams lp )
	{
		// The content is aligned to the bottom, so one own height below places it just out of
		// view.
		lp.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
		lp.addRule( RelativeLayout.CENTER_HORIZONTAL );
	}

	@Override
	protected void playShowAnimation( final View contentView )
	{
		// Y moves from 1f, one own height below, to 0f, its place.
		final TranslateAnimation _inAnim = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f );
		_inAnim.setDuration( mAnimationTimeout );
		// Decelerates when showing and, below, accelerates when hiding.
		_inAnim.setInterpolator( new DecelerateInterpolator() );
		contentView.startAnimation( _inAnim );
	}

	@Override
	protected void playHideAnimation( final View contentView )
	{
		// The reverse of the show: from its place down by one own height.
		final TranslateAnimation _outAnim = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f );
		_outAnim.setDuration( mAnimationTimeout );
		_outAnim.setInterpolator( new AccelerateInterpolator() );
		// Keeps the content out of sight until the menu goes GONE.
		_outAnim.setFillAfter( true );
		contentView.startAnimation( _outAnim );
	}
}
