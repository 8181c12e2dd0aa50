package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in for the QQ SDK, which cannot be had here: the members QQApiUtils calls; no QQ app to share to. */
public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * Empty: the listener is never called, unlike the real SDK.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
