package com.belrolia.helpers.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView showing the bitmap of a BitmapSource got through BitmapCache: the empty drawable
 * while there is no source or it is loading, the error drawable (none by default) when it failed.
 *
 */
public class BitmapView extends ImageView implements BitmapInfoListener
{
	private Drawable mEmptyDrawable = null;
	private Drawable mErrorDrawable = null;

	/**
	 * The info of the current source; null when there is no valid source.
	 */
	private BitmapInfo mBitmapInfo = null;

	public BitmapView( Context context )
	{
		super( context );
	}

	public BitmapView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public BitmapView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
	}

	public void setEmptyDrawableResource( final int drawableResId )
	{
		mEmptyDrawable = getResources().getDrawable( drawableResId );
		updateImage();
	}

	/**
	 * The current empty drawable is shown when the load fails too.
	 */
	public void setErrorDrawableAsEmptyDrawable()
	{
		// This copies the current empty drawable. A later setEmptyDrawableResource does not change
		// the error drawable.
		mErrorDrawable = mEmptyDrawable;
		updateImage();
	}

	/**
	 * @param type   a value of android:scaleType: 0 matrix, 1 fitXY, 2 fitStart, 3 fitCenter,
	 *               4 fitEnd, 5 center, 6 centerCrop, 7 centerInside.
	 */
	public void setScaleType( final int type )
	{
		// This indexes ScaleType.values(), so the order above must match the enum. A value out of
		// range throws ArrayIndexOutOfBoundsException.
		setScaleType( ScaleType.values()[type] );
	}

	/**
	 * Shows the bitmap of the URL, replacing the previous source; the changes of a previous
	 * source are no longer shown.
	 * @param url      may be null or empty, then the empty drawable is shown.
	 * @param filter   may be null.
	 */
	public void loadFromURLSource( final String url, final BitmapFilter filter )
	{
		if( mBitmapInfo != null )
		{
			// The old info is left first, so its late changes are not shown over the new source.
			mBitmapInfo.removeListener( this );
		}
		final BitmapSource _source = new BitmapSourceURL( url, filter );
		// An invalid source never reaches the cache, so the empty drawable is shown.
		mBitmapInfo = ( _source.isValid() ? BitmapCache.getOnUIThread( _source, this ) : null );
		// A bitmap already in memory is shown at once, without waiting for the callback.
		updateImage();
	}

	@Override
	public void onBitmapInfoChange( final BitmapInfo bitmapInfo )
	{
		// Changes from an info that is no longer the current one are ignored.
		if( bitmapInfo != mBitmapInfo ) return;
		updateImage();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if( mBitmapInfo != null )
		{
			// The listener was removed at detach and the info may have changed meanwhile, hence
			// the refresh.
			mBitmapInfo.addListener( this );
			updateImage();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		if( mBitmapInfo != null )
		{
			mBitmapInfo.removeListener( this );
		}
		super.onDetachedFromWindow();
	}

	private void updateImage()
	{
		if( mBitmapInfo == null )
		{
			setImageDrawable( mEmptyDrawable );
			return;
		}
		switch( mBitmapInfo.getProgress() )
		{
		case BitmapInfo.GET_BITMAP:
			final Bitmap _bitmap = mBitmapInfo.getBitmap();
			final Drawable _drawable = getDrawable();
			// The bitmap is set again only when it differs from the one shown, since each change
			// notification comes here.
			if( !( _drawable instanceof BitmapDrawable ) || ( (BitmapDrawable) _drawable ).getBitmap() != _bitmap )
			{
				setImageBitmap( _bitmap );
			}
			break;

		case BitmapInfo.GET_ERROR:
			setImageDrawable( mErrorDrawable );
			break;

		// Any other progress, such as loading, shows the empty drawable.
		default:
			setImageDrawable( mEmptyDrawable );
			break;
		}
	}
}
