/*
 * Asks the server to award coins for a given action and, when the reply is valid, shows a toast
 * and adds the amount to the locally stored count. A single static listener handles every reply
 * and uses the static context that initialize stores.
 */
package com.arcsoft.beautylink.utils;

import android.content.Context;
import android.widget.Toast;

import com.arcsoft.beautylink.R;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.req.AddDollarReq;
import com.arcsoft.beautylink.net.res.AddDollarRes;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;

public class BeautyCoinUtils {
	/**
	 * initialize must set this before any reply arrives, because the listener uses it for the
	 * string and the toast.
	 */
	private static Context mContext;
	private static RPCListener mListener = new RPCListener() {
		@Override
		public void onRequestOK(RPCInfo info, RPCResponse response) {
			AddDollarRes res = (AddDollarRes)response;
			// Invalid replies and request errors change nothing and show nothing.
			if (res.isValid()) {
				String meibi = mContext.getString(R.string.meibi);
				// For example, Dollar 5 shows "+5" followed by the coin-name string.
				Toast.makeText(mContext, "+" + res.Dollar + meibi, Toast.LENGTH_SHORT).show();
				Config.addUserMeibiCount(res.Dollar);
			}
		}

		@Override
		public void onRequestError(RPCInfo info, Exception ex) {
		}
	};



	public static void initialize(Context context) {
		mContext = context;
	}

	/**
	 * 添加美币
	 * @param who
	 */
	public static void addDollar(int who) {
		AddDollarReq req = new AddDollarReq();
		req.Who = who;
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken = Config.getOAuthToken();
		
		NetRequester.addDollar(req, mListener);
	}
}
