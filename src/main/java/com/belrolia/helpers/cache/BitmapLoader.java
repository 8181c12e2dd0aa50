package com.belrolia.helpers.cache;

import android.graphics.Bitmap;

/**
 * A loader thread of BitmapCache: it loads the pending infos one after the other, for ever.
 *
 */
class BitmapLoader extends Thread
{
	BitmapLoader()
	{
		super( "BitmapLoader" );
		// Daemon, so this endless loop never keeps the process alive on its own.
		setDaemon( true );
	}

	@Override
	public void run()
	{
		while( true )
		{
			final BitmapInfo _info;
			try
			{
				_info = BitmapCache.takePendingInfo();
			}
			catch( InterruptedException e )
			{
				// An interrupt does not stop the thread: it goes back to waiting for the next
				// pending info.
				continue;
			}
			loadBitmap( _info );
		}
	}

	/**
	 * Loads the bitmap of the info, then applies the filter of its source.
	 */
	void loadBitmap( final BitmapInfo bitmapInfo )
	{
		final BitmapSource _source = bitmapInfo.source;
		Bitmap _bitmap = null;
		try
		{
			_bitmap = _source.loadBitmap( bitmapInfo );
			if( _bitmap != null && _source.filter != null )
			{
				_bitmap = _source.filter.filterBitmap( _bitmap );
			}
		}
		catch( Exception e )
		{
			BitmapCacheLogger.logError( e );
			_bitmap = null;
		}
		catch( OutOfMemoryError e )
		{
			// Caught so that one bitmap too large for memory is reported as failed instead of
			// ending the loader thread.
			BitmapCacheLogger.logError( "out of memory: " + _source );
			_bitmap = null;
		}

		// A null bitmap, whether from decoding, the filter or a caught failure, is reported as an
		// error.
		if( _bitmap != null )
		{
			BitmapCacheLogger.logVerbose( "got: " + _source );
			BitmapCache.onBitmapLoaded( bitmapInfo, _bitmap );
		}
		else
		{
			BitmapCacheLogger.logWarn( "failed: " + _source );
			BitmapCache.onBitmapError( bitmapInfo );
		}
	}
}
