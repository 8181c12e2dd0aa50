/*
 * Callback interface that receives a Location.
 */
package com.arcsoft.beautylink.utils;

import android.location.Location;

public interface OnLocationGetListener
{
	public void onLocationGet(Location location);
}
