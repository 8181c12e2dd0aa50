package com.flurry.android;

import android.content.Context;

/** Stand-in for the Flurry analytics SDK, which cannot be had here: the calls the app makes, doing nothing. */
public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId) {
	}
}
