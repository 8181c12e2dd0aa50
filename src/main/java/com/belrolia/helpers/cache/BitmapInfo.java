package com.belrolia.helpers.cache;

import java.util.ArrayList;

import android.graphics.Bitmap;

/**
 * The state of the load of one BitmapSource, shared by everyone asking for it.
 *
 */
public class BitmapInfo
{
	/**
	 * The progress when the bitmap is got; from 0 to 100 the load is going on.
	 */
	public static final int GET_BITMAP = 105;

	/**
	 * The progress when the load has failed.
	 */
	public static final int GET_ERROR = 106;

	final BitmapSource source;

	private volatile int progress = 0;

	private volatile int dataProgress = 0;

	private volatile Bitmap bitmap = null;

	/**
	 * Touched on the UI thread only; dropped once the load is over, as nothing changes after.
	 */
	private final ArrayList<BitmapInfoListener> listeners = new ArrayList<BitmapInfoListener>();

	BitmapInfo( final BitmapSource source )
	{
		this.source = source;
	}

	/**
	 * @return 0 to 100 while loading, then GET_BITMAP or GET_ERROR.
	 */
	public int getProgress()
	{
		return progress;
	}

	/**
	 * @return the percentage of the data got, 0 to 100.
	 */
	public int getDataProgress()
	{
		return ( dataProgress < 0 ? 0 : dataProgress > 100 ? 100 : dataProgress );
	}

	public boolean isGetBitmap()
	{
		return progress == GET_BITMAP;
	}

	/**
	 * @return the bitmap, null until it is got.
	 */
	public Bitmap getBitmap()
	{
		return bitmap;
	}

	boolean isFinished()
	{
		return progress == GET_BITMAP || progress == GET_ERROR;
	}

	/**
	 * Called by the loader; the listeners are told when the percentage changes.
	 */
	void setDataProgress( final int dataProgress )
	{
		// An unchanged percentage posts nothing.
		if( dataProgress != this.dataProgress )
		{
			this.dataProgress = dataProgress;
			// While loading, the progress follows the data percentage.
			this.progress = dataProgress;
			BitmapCache.postBitmapInfoChange( this );
		}
	}

	void setBitmap( final Bitmap bitmap )
	{
		// The bitmap is set before the progress, so whoever sees GET_BITMAP sees the bitmap.
		this.bitmap = bitmap;
		this.progress = GET_BITMAP;
	}

	void setError()
	{
		// No listener is told here; the caller posts the change.
		this.progress = GET_ERROR;
	}

	void addListener( final BitmapInfoListener l )
	{
		// A finished info takes no more listeners, and a listener already added is not added
		// twice.
		if( !isFinished() && !listeners.contains( l ) )
		{
			listeners.add( l );
		}
	}

	void removeListener( final BitmapInfoListener l )
	{
		listeners.remove( l );
	}

	/**
	 * On the UI thread.
	 */
	void notifyListeners()
	{
		// Listeners are copied first, so a listener may add or remove listeners during the loop.
		// Once finished, all are dropped, since nothing changes after.
		final BitmapInfoListener[] _listeners = listeners.toArray( new BitmapInfoListener[listeners.size()] );
		if( isFinished() )
		{
			listeners.clear();
		}
		for( final BitmapInfoListener l : _listeners )
		{
			l.onBitmapInfoChange( this );
		}
	}
}
