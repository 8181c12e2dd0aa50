/*
 * Shows and hides a search bar above a brands view in a FrameLayout. The final top margins are set
 * at once, then one 300 ms TranslateAnimation is played on both views, starting them offset by the
 * bar's height so they slide into place. Two instance flags guard each transition: a call is
 * ignored when the bar is already in the requested state or an animation is running. Both views
 * must use FrameLayout.LayoutParams.
 */
package com.arcsoft.beautylink.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.belrolia.helpers.utils.UnitUtils;

public class SearchBarController
{
	/**
	 * Starts false, so the first effective call is showSearchBar.
	 */
	private boolean mIsSearchBarShown = false;
	/**
	 * True only between the animation's start and end callbacks, not from the moment a show or
	 * hide call is made.
	 */
	private boolean mIsPlayingAnimation = false;

	public void showSearchBar(final View searchBar, final View brands)
	{
		if (mIsSearchBarShown || mIsPlayingAnimation)
			return;
		// Flipped before the animation so a repeated show call returns at once.
		mIsSearchBarShown = true;
		// Read before any margins change; a view not yet laid out has height 0, so the slide
		// covers no distance.
		int top = searchBar.getHeight();

		FrameLayout.LayoutParams searchBarParams = (FrameLayout.LayoutParams) searchBar.getLayoutParams();
		searchBarParams.topMargin = UnitUtils.dipToPxInt(48);
		searchBar.setLayoutParams(searchBarParams);

		FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) brands.getLayoutParams();
		iconParams.topMargin = UnitUtils.dipToPxInt(90.5f);
		// The -42.5 dp bottom margin holds only during the slide; onAnimationEnd resets it to 0
		// and keeps the 90.5 dp top margin.
		iconParams.bottomMargin = -UnitUtils.dipToPxInt(42.5f);
		brands.setLayoutParams(iconParams);

		// Slide both views down from above by the search bar's height
		TranslateAnimation ta = new TranslateAnimation(0, 0, -top, 0);
		ta.setDuration(300);
		ta.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
				mIsPlayingAnimation = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				mIsPlayingAnimation = false;

				FrameLayout.LayoutParams brandsParams = (FrameLayout.LayoutParams) brands.getLayoutParams();
				brandsParams.topMargin = UnitUtils.dipToPxInt(90.5f);
				brandsParams.bottomMargin = UnitUtils.dipToPxInt(0);
				brands.setLayoutParams(brandsParams);

			}
		});
		// The same animation object runs on both views, so they move in step and share one
		// listener.
		searchBar.startAnimation(ta);
		brands.startAnimation(ta);
	}

	public void hideSearchBar(final View searchBar, final View brands)
	{
		if (!mIsSearchBarShown || mIsPlayingAnimation)
			return;
		mIsSearchBarShown = false;
		int top = searchBar.getHeight();

		FrameLayout.LayoutParams searchBarParams = (FrameLayout.LayoutParams) searchBar.getLayoutParams();
		// When shown, the bar sits at 48 dp and the brands view at 90.5 dp; when hidden, they sit
		// at 5.5 dp and 48 dp, each 42.5 dp higher.
		searchBarParams.topMargin = UnitUtils.dipToPxInt(5.5f);
		searchBar.setLayoutParams(searchBarParams);

		FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) brands.getLayoutParams();
		iconParams.topMargin = UnitUtils.dipToPxInt(48);
		iconParams.bottomMargin = UnitUtils.dipToPxInt(0);
		brands.setLayoutParams(iconParams);

		// Slide both views up from below by the search bar's height
		TranslateAnimation ta = new TranslateAnimation(0, 0, top, 0);
		ta.setDuration(300);
		ta.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				mIsPlayingAnimation = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Only the flag needs clearing here, since the hidden margins were already final
				// before the animation began.
				mIsPlayingAnimation = false;
			}
		});
		searchBar.startAnimation(ta);
		brands.startAnimation(ta);
	}
}
