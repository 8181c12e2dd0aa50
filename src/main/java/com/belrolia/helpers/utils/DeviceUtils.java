package com.belrolia.helpers.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

/**
 * Information about and services of the device.
 */
public class DeviceUtils {
	/**
	 * Check whether a network connection is up.
	 * @param context Context.
	 * @return true if the active network is connected.
	 */
	public static boolean isNetworkAvaliable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active; needs the ACCESS_NETWORK_STATE permission.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Open the SMS application with receivers and content filled in.
	 * @param context Context to start the SMS application.
	 * @param receivers Phone numbers; null ones are skipped.
	 * @param content Text of the message.
	 */
	public static void sendSms(Context context, String[] receivers, String content) {
		StringBuilder numbers = new StringBuilder();
		for (String receiver : receivers) {
			if (receiver != null) {
				// A separator goes only between numbers: {"123", null, "456"} gives
				// "smsto:123;456".
				if (numbers.length() > 0) {
					numbers.append(';');
				}
				numbers.append(receiver);
			}
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("smsto:" + numbers));
		intent.putExtra("sms_body", content);
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start this.
		context.startActivity(intent);
	}

	/**
	 * Get the memory an application may use on this device.
	 * @param context Context.
	 * @return The memory class of the device in bytes.
	 */
	public static int getMaxRAMUsageForApp(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass is in megabytes: 64 gives 67,108,864 bytes.
		return manager.getMemoryClass() * 1024 * 1024;
	}

	/**
	 * Get the path of the external storage (SD card).
	 * @return The path.
	 */
	public static String getSDCardPath() {
		// Returned whether or not the storage is mounted; check isSDCardInstalled first.
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Check whether the external storage (SD card) is mounted.
	 * @return true if it is mounted.
	 */
	public static boolean isSDCardInstalled() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
