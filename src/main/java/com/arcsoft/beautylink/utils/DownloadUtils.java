/*
 * Queues a file download through the system DownloadManager into the public Downloads folder. It
 * registers the DownloadReceiver that opens the finished file. initialize must run before
 * download, so that the completion broadcast has a receiver.
 */
package com.arcsoft.beautylink.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.arcsoft.beautylink.R;
import com.belrolia.helpers.utils.DeviceUtils;

import java.io.File;

@SuppressLint("NewApi")
public class DownloadUtils {

	/**
	 * Each call registers one more receiver, but the shared id set lets only one of them act on
	 * each download.
	 */
	public static void initialize(Context context) {
		DownloadReceiver receiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		context.registerReceiver(receiver, filter);
	}
	
	public static void download(Context context, String url) {
		// Without external storage the method shows a toast and queues nothing.
		if (!DeviceUtils.isSDCardInstalled()) {
			Toast.makeText(context, R.string.error_no_sdcard, Toast.LENGTH_SHORT).show();
			return;
		}
		
		//开始下载文件
		Uri uri = Uri.parse(url);
		// The file name is the URL's last path segment; for example, ".../files/app.apk" gives
		// "app.apk".
		String apkName = uri.getLastPathSegment();
		Toast.makeText(context, context.getString(R.string.start_download) + apkName, Toast.LENGTH_SHORT).show();
		
		final File destinationDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		destinationDir.mkdirs();
		
		DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);
		request.setTitle(apkName);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
		
		// setNotificationVisibility exists only from API 11, so older devices keep the default
		// notification behavior.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}
		
		long downId = dm.enqueue(request);
		// The id is recorded so the receiver treats this download as its own.
		DownloadReceiver.sDownloadIds.add(downId);
	}
}
