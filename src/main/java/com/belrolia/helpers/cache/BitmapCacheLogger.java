/*
 * Writes bitmap cache messages to the Android log under one tag, only while
 * BitmapCacheParams.IS_DEBUG_MODE is true. Each overload takes any number of items, skips null
 * entries and logs each remaining one as a separate entry. The exception overload logs the full
 * stack trace.
 */
package com.belrolia.helpers.cache;

import android.util.Log;

class BitmapCacheLogger
{
	final static String LOG_TAG = "BitmapCache";

	static void logVerbose( final String...msges )
	{
		// The flag is read on every call, so changing it at runtime takes effect at once.
		if( BitmapCacheParams.IS_DEBUG_MODE )
		{
			for( final String msg : msges )
			{
				if( msg != null ) Log.v( LOG_TAG, msg );
			}			
		}
	}
	
	static void logWarn( final String...msges )
	{
		if( BitmapCacheParams.IS_DEBUG_MODE )
		{
			for( final String msg : msges )
			{
				if( msg != null ) Log.w( LOG_TAG, msg );
			}	
		}
	}
	
	static void logError( final String...msges )
	{
		if( BitmapCacheParams.IS_DEBUG_MODE )
		{
			for( final String msg : msges )
			{
				if( msg != null ) Log.e( LOG_TAG, msg );
			}	
		}
	}
	
	static void logError( final Exception...exceptions )
	{
		if( BitmapCacheParams.IS_DEBUG_MODE )
		{
			for( final Exception e : exceptions )
			{
				if( e != null )
				{
					// Log.getStackTraceString turns the exception and its causes into one
					// multi-line message.
					String msg = Log.getStackTraceString( e );
					
					Log.e( LOG_TAG, msg );	
				}
			}
		}
	}
	
}
