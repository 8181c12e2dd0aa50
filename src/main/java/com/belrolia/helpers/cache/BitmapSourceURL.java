package com.belrolia.helpers.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;

import com.belrolia.helpers.utils.BitmapUtils;
import com.belrolia.helpers.utils.SecurityUtils;
import com.belrolia.helpers.utils.StreamUtils;

/**
 * A bitmap downloaded from an URL. The downloaded data is kept in the download directory, in a
 * file named by the MD5 of the path of the URL, and read from there the next times.
 *
 */
public class BitmapSourceURL extends BitmapSource
{
	final String url;

	public BitmapSourceURL( final String url )
	{
		this( url, null );
	}

	/**
	 * @param filter   applied to the bitmap once decoded, may be null.
	 */
	public BitmapSourceURL( final String url, final BitmapFilter filter )
	{
		super( filter );
		this.url = url;
	}

	@Override
	public boolean isValid()
	{
		return url != null && url.length() > 0;
	}

	@Override
	Bitmap loadBitmap( final BitmapInfo bitmapInfo ) throws Exception
	{
		// Only the path of the URL names the file. URLs that differ in host or query therefore
		// share one file.
		final File _file = new File( BitmapCacheParams.DOWNLOAD_DIRECTORY + "/"
				+ SecurityUtils.getMD5String( new URL( url ).getPath() ) );
		// The file only appears after the whole stream has been read, so it is read without
		// downloading again.
		if( _file.exists() )
		{
			BitmapCacheLogger.logVerbose( "read " + url + " from " + _file.getPath() );
		}
		else
		{
			BitmapCacheLogger.logVerbose( "download " + url + " to " + _file.getPath() );
			download( _file, bitmapInfo );
		}
		// Progress is set to 100 here too, when the file already existed or the length was
		// unknown.
		bitmapInfo.setDataProgress( 100 );

		// Decoding is limited to MAX_RAM_USAGE_OF_SINGLE_BITMAP. The result is null when the data
		// can not be decoded.
		return BitmapUtils.decodeFileRestrictDataSize( _file.getPath(), BitmapCacheParams.MAX_RAM_USAGE_OF_SINGLE_BITMAP );
	}

	/**
	 * Writes the data as it is received; the file appears only once complete.
	 */
	private void download( final File file, final BitmapInfo bitmapInfo ) throws IOException
	{
		// One temporary file per loader thread, as two sources (other filters) may share the file.
		final File _tempFile = new File( file.getPath() + "." + Thread.currentThread().getId() + ".tmp" );
		final HttpURLConnection _conn = (HttpURLConnection) new URL( url ).openConnection();
		InputStream _in = null;
		OutputStream _out = null;
		try
		{
			_conn.setConnectTimeout( BitmapCacheParams.URL_CONNECT_TIMEOUT );
			_conn.setReadTimeout( BitmapCacheParams.URL_READ_TIMEOUT );

			// This is -1 when the server gives no length. Progress then stays unchanged until the
			// end of the download.
			final int _length = _conn.getContentLength();
			_in = _conn.getInputStream();
			_out = new FileOutputStream( _tempFile );

			final byte[] _buffer = new byte[8 * 1024];
			long _count = 0;
			int _read;
			while( ( _read = _in.read( _buffer ) ) != -1 )
			{
				_out.write( _buffer, 0, _read );
				_count += _read;
				if( _length > 0 )
				{
					// _count is a long because a large file overflows int when multiplied by 100.
					// For example, 4,096 of 16,384 bytes gives 25.
					bitmapInfo.setDataProgress( (int) ( _count * 100 / _length ) );
				}
			}
			// Closed before renaming so the data is written out. Set to null so the finally block
			// does not close it again.
			_out.close();
			_out = null;

			// The file is renamed only once the body has been read, so a failed download leaves no
			// file to be read later.
			if( !_tempFile.renameTo( file ) )
			{
				throw new IOException( "can not rename " + _tempFile.getPath() );
			}
		}
		finally
		{
			StreamUtils.tryCloseInputStream( _in );
			StreamUtils.tryCloseOutputStream( _out );
			_conn.disconnect();
			// After a successful rename the temporary file no longer exists. Otherwise this
			// removes the partial data.
			_tempFile.delete();
		}
	}

	@Override
	public boolean equals( final Object o )
	{
		if( !( o instanceof BitmapSourceURL ) ) return false;
		final BitmapSourceURL _other = (BitmapSourceURL) o;
		// Filters are shared instances, so they are compared by identity.
		return ( url == null ? _other.url == null : url.equals( _other.url ) ) && filter == _other.filter;
	}

	@Override
	public int hashCode()
	{
		// A null url or a null filter counts as 0.
		return ( url == null ? 0 : url.hashCode() ) * 31 + ( filter == null ? 0 : filter.hashCode() );
	}

	@Override
	public String toString()
	{
		return url;
	}
}
