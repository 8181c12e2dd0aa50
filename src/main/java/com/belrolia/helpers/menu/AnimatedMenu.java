package com.belrolia.helpers.menu;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

/**
 * A popup layer over an Activity: a full screen background of one colour with a content view on
 * it. The layer is added to the Activity's window when the menu is built, so it must be built
 * after Activity#setContentView, and it stays GONE until shown.
 * Subclasses place the content and animate it.
 *
 */
public abstract class AnimatedMenu
{
	protected Activity mActivity;

	/**
	 * Duration of the show and hide animations, in milliseconds.
	 */
	protected int mAnimationTimeout = 300;

	private RelativeLayout mRootView;
	private View mBgView;
	private View mContentView;

	private boolean mIsShown = false;
	private boolean mWillHideOnBgClicked = true;
	private boolean mWillHideOnBackPressed = true;

	private OnMenuHiddenListener mOnMenuHiddenListener;
	private OnMenuBgClickListener mOnMenuBgClickListener;
	private OnBackPressedListener mOnBackPressedListener;

	/**
	 * The Handler is bound to the looper of the thread building the menu, so the menu must be
	 * built on the UI thread. mHideRunnable then runs there.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * Ends an animated hide: the layer goes GONE when the animations are over.
	 */
	private final Runnable mHideRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			clearAnimations();
			mRootView.setVisibility( View.GONE );
			notifyMenuHidden( false );
		}
	};

	/**
	 * @param activity
	 *            the Activity the menu is shown over; its content view must already be set.
	 * @param backgroundColorResId
	 *            resource id of the colour filling the background.
	 */
	public AnimatedMenu( final Activity activity, final int backgroundColorResId )
	{
		mActivity = activity;

		// The layer takes the back key while it has the focus, as the activities do not forward
		// their back presses to their menus.
		mRootView = new RelativeLayout( activity )
		{
			@Override
			public boolean dispatchKeyEvent( KeyEvent event )
			{
				// The back key is taken only while shown. During a hide animation mIsShown is
				// already false, so the key goes to the normal dispatch.
				if( event.getKeyCode() == KeyEvent.KEYCODE_BACK && mIsShown )
				{
					// Both down and up are consumed. Acting on up only makes one press act once.
					if( event.getAction() == KeyEvent.ACTION_UP )
					{
						onBackKey();
					}
					return true;
				}
				return super.dispatchKeyEvent( event );
			}
		};
		// Focusable so that requestFocus in show can give the layer the key events.
		mRootView.setFocusable( true );
		mRootView.setFocusableInTouchMode( true );
		mRootView.setVisibility( View.GONE );

		mBgView = new View( activity );
		mBgView.setBackgroundColor( activity.getResources().getColor( backgroundColorResId ) );
		// Clickable, so touches never reach the activity under a shown menu.
		mBgView.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				onBgClick();
			}
		});
		mRootView.addView( mBgView, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT ) );

		// Added over the activity's own content, which must already be set.
		activity.addContentView( mRootView, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT ) );
	}

	/**
	 * Places the content: rules and margins for its parent, a full screen RelativeLayout.
	 */
	protected abstract void processContentViewLayoutParams( RelativeLayout.LayoutParams lp );

	/**
	 * Starts the animation of the content when the menu shows, lasting mAnimationTimeout.
	 */
	protected abstract void playShowAnimation( View contentView );

	/**
	 * Starts the animation of the content when the menu hides, lasting mAnimationTimeout.
	 */
	protected abstract void playHideAnimation( View contentView );

	/**
	 * Inflates the layout as the content, replacing any previous one.
	 * @param layoutResId
	 *            the layout of the content.
	 * @param l
	 *            may be null; otherwise it is set on every clickable view of the layout (views
	 *            with an id of the application), and on the content itself when the layout is a
	 *            single view.
	 */
	public void setContentView( final int layoutResId, final View.OnClickListener l )
	{
		if( mContentView != null )
		{
			mContentView.clearAnimation();
			mRootView.removeView( mContentView );
		}

		// Inflated against mRootView without attaching. The layout params are then
		// RelativeLayout.LayoutParams, which the cast below relies on.
		mContentView = mActivity.getLayoutInflater().inflate( layoutResId, mRootView, false );

		if( l != null )
		{
			if( mContentView instanceof ViewGroup )
			{
				setOnClickListener( mContentView, l );
			}
			else
			{
				// A layout that is a single view gets the listener itself.
				mContentView.setOnClickListener( l );
			}
		}
		// Touches on the content, out of its clickable views, must not count as background clicks.
		if( !mContentView.isClickable() )
		{
			mContentView.setClickable( true );
		}

		final RelativeLayout.LayoutParams _lp = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
		processContentViewLayoutParams( _lp );
		mRootView.addView( mContentView, _lp );
	}

	/**
	 * Sets the listener on the view and its descendants which are clickable and have an id of the
	 * application; the inner views of framework widgets (ids of the android package) keep their
	 * own listeners.
	 */
	private static void setOnClickListener( final View view, final View.OnClickListener l )
	{
		final int _id = view.getId();
		// The top byte of an id is its package: 0x01 is android. For example, 0x01020002 >>> 24 is
		// 0x01, while an application id such as 0x7f0a0001 gives 0x7f.
		if( view.isClickable() && _id != View.NO_ID && ( _id >>> 24 ) != 0x01 )
		{
			view.setOnClickListener( l );
		}
		if( view instanceof ViewGroup )
		{
			final ViewGroup _group = (ViewGroup) view;
			for( int i = 0; i < _group.getChildCount(); i++ )
			{
				setOnClickListener( _group.getChildAt( i ), l );
			}
		}
	}

	public View getContentView()
	{
		return mContentView;
	}

	/**
	 * Searches the content view.
	 */
	public View findViewById( final int id )
	{
		return ( mContentView == null ? null : mContentView.findViewById( id ) );
	}

	/**
	 * Replaces the layout params of the current content view.
	 */
	public void setLayoutParams( final RelativeLayout.LayoutParams lp )
	{
		// This needs a content view set first, or it throws NullPointerException.
		mContentView.setLayoutParams( lp );
	}

	/**
	 * Shows the menu with animations; does nothing if it is already shown.
	 */
	public void show()
	{
		if( mIsShown ) return;
		mIsShown = true;
		// Cancels a pending end of hide, so a show during the hide animation is not turned GONE
		// afterwards.
		mHandler.removeCallbacks( mHideRunnable );

		mRootView.setVisibility( View.VISIBLE );
		// The focus routes the back key to the layer.
		mRootView.requestFocus();

		final AlphaAnimation _bgAnim = new AlphaAnimation( 0f, 1f );
		_bgAnim.setDuration( mAnimationTimeout );
		// This replaces a fill-after fade-out left by an earlier hide.
		mBgView.startAnimation( _bgAnim );
		if( mContentView != null )
		{
			playShowAnimation( mContentView );
		}
	}

	/**
	 * Shows the menu without animation; does nothing if it is already shown.
	 */
	public void showImediately()
	{
		if( mIsShown ) return;
		mIsShown = true;
		mHandler.removeCallbacks( mHideRunnable );

		// Clears the fill-after of an earlier hide, which would otherwise keep the content
		// invisible.
		clearAnimations();
		mRootView.setVisibility( View.VISIBLE );
		mRootView.requestFocus();
	}

	/**
	 * Hides the menu with animations; does nothing if it is not shown. At the end of the
	 * animations the menu is GONE and the OnMenuHiddenListener is called.
	 */
	public void hide()
	{
		if( !mIsShown ) return;
		mIsShown = false;

		final AlphaAnimation _bgAnim = new AlphaAnimation( 1f, 0f );
		_bgAnim.setDuration( mAnimationTimeout );
		// The background stays faded out until mHideRunnable makes the layer GONE.
		_bgAnim.setFillAfter( true );
		mBgView.startAnimation( _bgAnim );
		if( mContentView != null )
		{
			playHideAnimation( mContentView );
		}
		// Meanwhile mIsShown is false, so background clicks and the back key no longer act on the
		// menu.
		mHandler.postDelayed( mHideRunnable, mAnimationTimeout );
	}

	/**
	 * Hides the menu at once and calls the OnMenuHiddenListener; does nothing if it is already GONE.
	 */
	public void hideImediately()
	{
		// This tests visibility, not mIsShown, so it also finishes a hide in progress.
		if( mRootView.getVisibility() == View.GONE ) return;
		mIsShown = false;
		mHandler.removeCallbacks( mHideRunnable );

		clearAnimations();
		mRootView.setVisibility( View.GONE );
		notifyMenuHidden( true );
	}

	/**
	 * Default true.
	 */
	public void setWillHideOnBgClicked( final boolean willHideOnBgClicked )
	{
		mWillHideOnBgClicked = willHideOnBgClicked;
	}

	/**
	 * Default true.
	 */
	public void setWillHideOnBackPressed( final boolean willHideOnBackPressed )
	{
		mWillHideOnBackPressed = willHideOnBackPressed;
	}

	/**
	 * @param animationTimeout duration of the show and hide animations in milliseconds, default 300.
	 */
	public void setAnimationTimeout( final int animationTimeout )
	{
		// This is read whenever an animation or a delayed hide starts, so a change applies from
		// the next one.
		mAnimationTimeout = animationTimeout;
	}

	public void setOnMenuHiddenListener( final OnMenuHiddenListener l )
	{
		mOnMenuHiddenListener = l;
	}

	public void setOnMenuBgClickListener( final OnMenuBgClickListener l )
	{
		mOnMenuBgClickListener = l;
	}

	public void setOnBackPressedListener( final OnBackPressedListener l )
	{
		mOnBackPressedListener = l;
	}

	private void onBgClick()
	{
		// Clicks while the menu is hiding are ignored.
		if( !mIsShown ) return;
		if( mOnMenuBgClickListener != null )
		{
			mOnMenuBgClickListener.onMenuBgClick( this );
		}
		if( mWillHideOnBgClicked )
		{
			hide();
		}
	}

	private void onBackKey()
	{
		// The listener is called before the menu hides. This is reached only while shown, by the
		// check in dispatchKeyEvent.
		if( mOnBackPressedListener != null )
		{
			mOnBackPressedListener.onBackPressed( this );
		}
		if( mWillHideOnBackPressed )
		{
			hide();
		}
	}

	private void clearAnimations()
	{
		mBgView.clearAnimation();
		if( mContentView != null )
		{
			mContentView.clearAnimation();
		}
	}

	private void notifyMenuHidden( final boolean immediately )
	{
		if( mOnMenuHiddenListener != null )
		{
			mOnMenuHiddenListener.onMenuHidden( this, immediately );
		}
	}
}
