package com.belrolia.helpers.cache;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

/**
 * Loads bitmaps on loader threads and keeps them in memory, up to MAX_RAM_USAGE bytes, the least
 * recently asked dropped first (they are never recycled, as views may still show them). Downloaded
 * data is kept in the download directory.
 * The setters are called before initialize.
 *
 */
public class BitmapCache
{
	/**
	 * Every BitmapInfo still loading or loaded, by source, the least recently asked first.
	 * It is also the lock of the cache.
	 */
	private static final LinkedHashMap<BitmapSource, BitmapInfo> bitmapInfos =
			new LinkedHashMap<BitmapSource, BitmapInfo>( 16, 0.75f, true );

	/**
	 * The infos waiting for a loader; the last one is loaded first.
	 */
	private static final LinkedList<BitmapInfo> pendingInfos = new LinkedList<BitmapInfo>();

	/**
	 * Bytes of the bitmaps in bitmapInfos.
	 */
	private static long ramUsage = 0;

	private static Handler uiHandler;

	public static void setIsDebugMode( final boolean isDebugMode )
	{
		BitmapCacheParams.IS_DEBUG_MODE = isDebugMode;
	}

	public static void setMaxNumOfLoader( final int maxNumOfLoader )
	{
		BitmapCacheParams.MAX_NUM_OF_LOADER = maxNumOfLoader;
	}

	/**
	 * The directory is created if missing.
	 */
	public static void setDownloadDirectory( final String downloadDirectory )
	{
		BitmapCacheParams.DOWNLOAD_DIRECTORY = downloadDirectory;
		new File( downloadDirectory ).mkdirs();
	}

	/**
	 * @param loaderThreadPriority   a priority of java.lang.Thread.
	 */
	public static void setLoaderThreadPriority( final int loaderThreadPriority )
	{
		BitmapCacheParams.LOADER_THREAD_PRIORITY = loaderThreadPriority;
	}

	/**
	 * @param maxRAMUsage   bytes.
	 */
	public static void setMaxRAMUsage( final int maxRAMUsage )
	{
		BitmapCacheParams.MAX_RAM_USAGE = maxRAMUsage;
	}

	/**
	 * Starts the loader threads; called once, on the UI thread.
	 */
	public static void initialize( final Context context )
	{
		uiHandler = new Handler( context.getMainLooper() );
		// A count of zero starts no loader, and nothing is ever loaded.
		for( int i = 0; i < BitmapCacheParams.MAX_NUM_OF_LOADER; i++ )
		{
			final BitmapLoader _loader = new BitmapLoader();
			_loader.setPriority( BitmapCacheParams.LOADER_THREAD_PRIORITY );
			_loader.start();
		}
	}

	/**
	 * Asks for the bitmap of the source, loading it if it is not in memory.
	 * @param listener
	 *            called on the UI thread, always later, with the current state, then on each change
	 *            until the load is over. May be null.
	 * @return the info shared by every request of an equal source.
	 */
	public static BitmapInfo getOnUIThread( final BitmapSource source, final BitmapInfoListener listener )
	{
		BitmapInfo _info;
		synchronized( bitmapInfos )
		{
			// In access order, this get also makes the source the most recently asked.
			_info = bitmapInfos.get( source );
			if( _info == null )
			{
				_info = new BitmapInfo( source );
				// An invalid source is never stored. Each request gets a new info already in
				// error, and its listener is called once.
				if( source.isValid() )
				{
					bitmapInfos.put( source, _info );
					pendingInfos.addLast( _info );
					// This wakes loaders waiting in takePendingInfo.
					bitmapInfos.notifyAll();
				}
				else
				{
					_info.setError();
				}
			}
			else if( pendingInfos.remove( _info ) )
			{
				// Asked again: the newest request is loaded first.
				pendingInfos.addLast( _info );
			}
		}

		if( listener != null )
		{
			// The listener is added before the post, so it hears the first state and every later
			// change. A finished info takes no listener and gets only the posted call.
			_info.addListener( listener );
			final BitmapInfo _bitmapInfo = _info;
			uiHandler.post( new Runnable()
			{
				@Override
				public void run()
				{
					listener.onBitmapInfoChange( _bitmapInfo );
				}
			});
		}
		return _info;
	}

	/**
	 * Called by the loaders: waits for the next info to load.
	 */
	static BitmapInfo takePendingInfo() throws InterruptedException
	{
		synchronized( bitmapInfos )
		{
			// The loop tests again after waking, since another loader may have taken the info
			// first.
			while( pendingInfos.isEmpty() )
			{
				bitmapInfos.wait();
			}
			// The last added is taken first, so the newest request loads before older ones.
			return pendingInfos.removeLast();
		}
	}

	/**
	 * Called by the loaders when the bitmap is got: it is kept, and the least recently asked bitmaps
	 * are dropped while the memory used is over MAX_RAM_USAGE.
	 */
	static void onBitmapLoaded( final BitmapInfo bitmapInfo, final Bitmap bitmap )
	{
		synchronized( bitmapInfos )
		{
			bitmapInfo.setBitmap( bitmap );
			ramUsage += getByteCount( bitmap );

			final Iterator<Map.Entry<BitmapSource, BitmapInfo>> _it = bitmapInfos.entrySet().iterator();
			// The least recently asked are dropped first. The bitmap just loaded and infos still
			// loading are skipped, so the usage may stay over the limit when nothing else is left.
			while( ramUsage > BitmapCacheParams.MAX_RAM_USAGE && _it.hasNext() )
			{
				final BitmapInfo _info = _it.next().getValue();
				if( _info != bitmapInfo && _info.isGetBitmap() )
				{
					BitmapCacheLogger.logVerbose( "drop from memory: " + _info.source );
					ramUsage -= getByteCount( _info.getBitmap() );
					// Removal goes through the iterator. Removing from the map directly would
					// break the iteration.
					_it.remove();
				}
			}
		}
		// Listeners are told outside the lock.
		postBitmapInfoChange( bitmapInfo );
	}

	/**
	 * Called by the loaders when the load failed: the info is forgotten, so that a later request
	 * tries again.
	 */
	static void onBitmapError( final BitmapInfo bitmapInfo )
	{
		synchronized( bitmapInfos )
		{
			bitmapInfo.setError();
			// The map is changed only if it still holds this info for the source.
			if( bitmapInfos.get( bitmapInfo.source ) == bitmapInfo )
			{
				bitmapInfos.remove( bitmapInfo.source );
			}
		}
		postBitmapInfoChange( bitmapInfo );
	}

	/**
	 * Tells the listeners of the info, on the UI thread.
	 */
	static void postBitmapInfoChange( final BitmapInfo bitmapInfo )
	{
		uiHandler.post( new Runnable()
		{
			@Override
			public void run()
			{
				bitmapInfo.notifyListeners();
			}
		});
	}

	private static long getByteCount( final Bitmap bitmap )
	{
		// The cast comes before the multiplication, so large bitmaps do not overflow int.
		return (long) bitmap.getRowBytes() * bitmap.getHeight();
	}
}
