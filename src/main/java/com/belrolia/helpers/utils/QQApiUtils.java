/*
 * Holds one Tencent instance, made by initialize, in a static field and builds Bundle requests
 * that it hands to that instance for sharing to QQ or Qzone. Each QQ share method puts a request
 * type, a cflag from getQzoneFlags and its content keys, then calls shareToQQ; the Qzone methods
 * call shareToQzone instead. initialize must run before any share method or doOnActivityResult,
 * because they all use the static field with no null check.
 */
package com.belrolia.helpers.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QQApiUtils {
	/**
	 * Chooses the Bundle key that receives imgUrl: 0 puts it under the local-path key, 1 under the
	 * remote URL key.
	 */
	public static final int IMAGE_TYPE_LOCAL = 0;
	public static final int IMAGE_TYPE_URL = 1;

	/**
	 * Replaced on each initialize call and null until the first one.
	 */
	private static Tencent mTencent;

	public static void initialize(Context context, String appID) {
		mTencent = Tencent.createInstance(appID, context);
	}

	public static Tencent getBasicApi() {
		return mTencent;
	}

	// Flag 2 hides the Qzone item, flag 1 opens Qzone automatically.
	private static int getQzoneFlags(boolean showQzone, boolean popupQzone) {
		// Since the value starts at 0, only the set steps change it: showQzone=false with
		// popupQzone=true gives 2|1 = 3, and showQzone=true with popupQzone=false gives 0.
		int extraFlag = 0;

		if (showQzone) {
			extraFlag &= ~2;
		} else {
			extraFlag |= 2;
		}
		if (popupQzone) {
			extraFlag |= 1;
		} else {
			extraFlag &= ~1;
		}

		return extraFlag;
	}

	public static void shareToQQDefault(boolean showQzone, boolean popupQzone,
			String title, String summary, int imgUrlType, String imgUrl,
			String targetUrl, String appName, Activity activity,
			IUiListener listener) {
		Bundle params = new Bundle();

		params.putInt("req_type", 1);
		params.putInt("cflag", getQzoneFlags(showQzone,
				popupQzone));
		params.putString("title", title);
		params.putString("summary", summary);

		// An imgUrlType other than the two constants puts no image key, and the request goes out
		// without an image.
		switch (imgUrlType) {
		case IMAGE_TYPE_LOCAL:
			params.putString("imageLocalUrl", imgUrl);
			break;
		case IMAGE_TYPE_URL:
			params.putString("imageUrl", imgUrl);
			break;
		}

		params.putString("targetUrl", targetUrl);
		params.putString("appName", appName);

		mTencent.shareToQQ(activity, params, listener);
	}

	public static void shareToQQMusic(boolean showQzone, boolean popupQzone,
			String title, String summary, int imgUrlType, String imgUrl,
			String audioUrl, String targetUrl, String appName,
			Activity activity, IUiListener listener) {
		Bundle params = new Bundle();

		params.putInt("req_type", 2);
		params.putInt("cflag", getQzoneFlags(showQzone,
				popupQzone));
		params.putString("title", title);
		params.putString("summary", summary);

		switch (imgUrlType) {
		case IMAGE_TYPE_LOCAL:
			params.putString("imageLocalUrl", imgUrl);
			break;
		case IMAGE_TYPE_URL:
			params.putString("imageUrl", imgUrl);
			break;
		}

		params.putString("audio_url", audioUrl);
		params.putString("targetUrl", targetUrl);
		params.putString("appName", appName);

		mTencent.shareToQQ(activity, params, listener);
	}

	public static void shareToQQImage(boolean showQzone, boolean popupQzone,
			String imgUrl, String appName, Activity activity,
			IUiListener listener) {
		Bundle params = new Bundle();

		params.putInt("req_type", 5);
		params.putInt("cflag", getQzoneFlags(showQzone,
				popupQzone));
		// The image is always stored under the local-path key here, so imgUrl has to be a local
		// path, not a remote URL.
		params.putString("imageLocalUrl", imgUrl);
		params.putString("appName", appName);

		mTencent.shareToQQ(activity, params, listener);
	}

	public static void shareToQzoneImageText(String title, String summary,
			ArrayList<String> imgUrl, String targetUrl, Activity activity,
			IUiListener listener) {
		Bundle params = new Bundle();

		// No cflag is set for Qzone shares, and the images always go in as a list under imageUrl.
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putStringArrayList("imageUrl", imgUrl);
		params.putString("targetUrl", targetUrl);

		mTencent.shareToQzone(activity, params, listener);
	}

	public static void shareToQzoneImageText(String title, String summary,
			String imgUrl, String targetUrl, Activity activity,
			IUiListener listener) {
		// Wraps the single URL in a one-element list so both overloads build the same request.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imgUrl);
		shareToQzoneImageText(title, summary, imageUrls, targetUrl, activity,
				listener);
	}

	public static void doOnActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Passes the activity result to the shared instance, so it fails if initialize has not
		// run.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}
}
