/*
 * Switches a view's loading_view and loaded_all children between three states: loading, all
 * loaded, or both hidden.
 */
package com.arcsoft.beautylink.utils;

import android.view.View;

import com.arcsoft.beautylink.R;

public class LoadingViewController
{
	public static void setLoading(View v)
	{
		v.findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
		v.findViewById(R.id.loaded_all).setVisibility(View.GONE);
	}

	public static void setComplete(View v)
	{
		v.findViewById(R.id.loading_view).setVisibility(View.GONE);
		v.findViewById(R.id.loaded_all).setVisibility(View.VISIBLE);
	}

	/**
	 * Hides both indicators, for when neither progress nor completion should show.
	 */
	public static void setCompleteInvisible(View v)
	{
		v.findViewById(R.id.loading_view).setVisibility(View.GONE);
		v.findViewById(R.id.loaded_all).setVisibility(View.GONE);
	}
}
