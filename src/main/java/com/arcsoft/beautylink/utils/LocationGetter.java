package com.arcsoft.beautylink.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Gets the location of the device once and hands it to a listener on the UI
 * thread. Without a location (no permission, no provider, no fix) the
 * listener is not called.
 */
public class LocationGetter {
	private LocationManager mLocationManager;
	private OnLocationGetListener mListener;

	public LocationGetter(Context context, OnLocationGetListener listener) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mListener = listener;
	}

	/**
	 * Get the location from the network provider: the last known one if there
	 * is one, or else the next fix.
	 */
	public void startNetwork() {
		// A missing permission or provider makes these calls throw, and that is caught below.
		try {
			final Location lastKnown = mLocationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (lastKnown != null) {
				// The result is posted even on the main thread, so the listener is always called
				// after startNetwork has returned.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						mListener.onLocationGet(lastKnown);
					}
				});
			} else {
				// Zero time and distance ask for the first fix as soon as there is one. The
				// listener stops the updates after it.
				mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
						0, 0, mLocationListener, Looper.getMainLooper());
			}
		} catch (Exception e) {
			// No location permission or no network provider.
		}
	}

	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Updates are removed before the call, so only one location is delivered.
			mLocationManager.removeUpdates(this);
			mListener.onLocationGet(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};
}
