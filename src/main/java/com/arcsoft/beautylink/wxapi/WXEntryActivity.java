/*
 * Handles the result of a WeChat share. onCreate hands the launching intent to the shared API from
 * WXApiUtils, with this activity as the handler, so the SDK calls back onResp. onResp turns the
 * response error code into a toast and an app event, then closes the activity.
 */
package com.arcsoft.beautylink.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import com.arcsoft.beautylink.BaseActivity;
import com.arcsoft.beautylink.R;
import com.arcsoft.beautylink.app.AppEvents;
import com.arcsoft.beautylink.utils.BeautyCoinUtils;
import com.belrolia.helpers.modules.EventNotifier;
import com.belrolia.helpers.utils.WXApiUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent reads the SDK result from the intent and dispatches it to onReq or onResp
		// on this object.
		WXApiUtils.getApi().handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		
	}

	@Override
	public void onResp(BaseResp baseResp) {
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, R.string.share_succeed, Toast.LENGTH_SHORT).show();
			// The share reward (Who code 4) is asked for only on the success branch, never on cancel or failure.
			BeautyCoinUtils.addDollar(4);
			// share succeeded event
			EventNotifier.notify(AppEvents.WX_SHARE_SUCCEED);
			break;
		case -2:
			Toast.makeText(this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
			// share cancelled event
			EventNotifier.notify(AppEvents.WX_SHARE_CANCLED);
			break;
		case -3:
			Toast.makeText(this, R.string.share_failed, Toast.LENGTH_SHORT).show();
			// share failed event
			EventNotifier.notify(AppEvents.WX_SHARE_FAILED);
			break;
		// Any code other than 0, -2 and -3 is reported as a failure.
		default:
			Toast.makeText(this, R.string.share_failed, Toast.LENGTH_SHORT).show();
			EventNotifier.notify(AppEvents.WX_SHARE_FAILED);
			break;
		}
		// Runs after every branch, so the activity closes once the result has been shown and
		// broadcast.
		finish();
	}
}
