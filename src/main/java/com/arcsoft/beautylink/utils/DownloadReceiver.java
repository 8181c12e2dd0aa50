/*
 * Reacts to download-complete broadcasts by opening the package installer for downloads this app
 * queued. It works with DownloadUtils through the shared sDownloadIds set. Only successfully
 * finished downloads that have a local URI are acted on.
 */
package com.arcsoft.beautylink.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DownloadReceiver extends BroadcastReceiver {
	/**
	 * DownloadUtils adds queued ids here. Removal on completion makes each id trigger the
	 * installer at most once, even if several receivers are registered.
	 */
	static final Set<Long> sDownloadIds = Collections.synchronizedSet(new HashSet<Long>());

	private long mLastDownId = -1;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		// A repeat broadcast for the id this instance just handled is skipped.
		if (downId != mLastDownId) {
			// Ids this app never queued, or that another receiver already claimed, are ignored.
			if (!sDownloadIds.remove(downId)) {
				return;
			}
			mLastDownId = downId;
			DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(downId));
			if (cursor == null) {
				return;
			}
			String uriString;
			try {
				if (!cursor.moveToFirst()
						|| cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
					return;
				}
				uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			} finally {
				// The cursor is closed in finally, so it is closed on the early returns too.
				cursor.close();
			}
			if (uriString == null) {
				return;
			}
			
			Intent it = new Intent();
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setAction(Intent.ACTION_VIEW);
			it.addCategory(Intent.CATEGORY_DEFAULT);
			// The APK MIME type routes the view intent to the package installer.
			it.setDataAndType(Uri.parse(uriString), "application/vnd.android.package-archive");
			context.startActivity(it);
		}
	}
}
