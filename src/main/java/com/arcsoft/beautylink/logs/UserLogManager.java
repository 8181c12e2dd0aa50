/*
 * Records app sessions as launch/close time pairs and uploads them in batches. addLaunchTime
 * stores the start time, and addCloseTime pairs it with the current time into a queued UserLog.
 * flushToServer sends a copy of the queue with the customer id and device details through
 * NetRequester. The static listener removes the sent entries only on a valid response, so anything
 * not confirmed stays for the next flush.
 */
package com.arcsoft.beautylink.logs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.libs.AppDefine;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.UserLog;
import com.arcsoft.beautylink.net.req.AppUserLogsReq;
import com.arcsoft.beautylink.net.res.AppUserLogsRes;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.PackageUtils;
import com.belrolia.helpers.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class UserLogManager {

	private static List<UserLog> mUserLogs;
	/**
	 * Launch time of the current session, overwritten by each addLaunchTime. It is null until that
	 * method has been called once.
	 */
	private static String mLaunchTime;
	private static RPCListener mListener;
	
	static {
		mUserLogs = new ArrayList<UserLog>();
		
		mListener = new RPCListener() {

			@Override
			public void onRequestOK(RPCInfo rpcInfo, RPCResponse response) {
				AppUserLogsRes res = (AppUserLogsRes) response;
				if(res.isValid()) {
					// Removes what was sent, matched by equals, so sessions closed during the
					// upload remain queued.
					mUserLogs.removeAll(((AppUserLogsReq) rpcInfo.getRequest()).List);
				}
			}

			// Failures are ignored and the logs wait for the next flushToServer call.
			@Override
			public void onRequestError(RPCInfo rpcInfo, Exception exception) {
			}
			
		};
	}
	
	public static void addLaunchTime() {
		// Unix time in whole seconds as text, e.g. 1400000000123 ms becomes "1400000000".
		mLaunchTime = String.valueOf(System.currentTimeMillis() / 1000);
	}
	
	/**
	 * Builds one session entry from the stored launch time. Calling this twice without a new
	 * addLaunchTime gives two entries that share the same launch time.
	 */
	public static void addCloseTime() {
		UserLog log = new UserLog();
		log.LaunchTime = mLaunchTime;
		log.CloseTime = String.valueOf(System.currentTimeMillis() / 1000);
		
		mUserLogs.add(log);
	}
	
	public static void flushToServer(Context context, int customID) {
		// Returns early when nothing is queued or, just below, when there is no active network.
		if(mUserLogs.size() == 0) {
			return;
		}
		
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if(info == null) {
			return;
		}
		
		String networkTypeName = "";
		int networkType = info.getType();
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
            	// Same mapping as the message uploader: listed subtypes get their label, other
            	// subtypes leave the name empty, and types other than mobile and Wi-Fi become
            	// TYPE_UNKNOWN.
            	switch (info.getSubtype()) {
		            case TelephonyManager.NETWORK_TYPE_CDMA:
		            	networkTypeName = "TYPE_CDMA";
		                break;
		            case TelephonyManager.NETWORK_TYPE_1xRTT:
		            	networkTypeName = "TYPE_1xRTT";
		                break;
		            case TelephonyManager.NETWORK_TYPE_EDGE:
		            	networkTypeName = "TYPE_EDGE";
		            	break;
		            case TelephonyManager.NETWORK_TYPE_EHRPD:
		            	networkTypeName = "TYPE_EHRPD";
		            	break;
		            case TelephonyManager.NETWORK_TYPE_EVDO_0:
		            	networkTypeName = "TYPE_EVDO_0";
		            	break;
		            case TelephonyManager.NETWORK_TYPE_EVDO_A:
		            	networkTypeName = "TYPE_EVDO_A";
		            	break;
		            case TelephonyManager.NETWORK_TYPE_EVDO_B:
		            	networkTypeName = "TYPE_EVDO_B";
		            	break;
		            case TelephonyManager.NETWORK_TYPE_GPRS:
		            	networkTypeName = "TYPE_GPRS";
		            	break;
		            case TelephonyManager.NETWORK_TYPE_HSDPA:
		            	networkTypeName = "TYPE_HSDPA";
		            	break;
		            case TelephonyManager.NETWORK_TYPE_HSPA:
		            	networkTypeName = "TYPE_HSPA";
		            	break;
		            case TelephonyManager.NETWORK_TYPE_IDEN:
		            	networkTypeName = "TYPE_IDEN";
		            	break;
		            case TelephonyManager.NETWORK_TYPE_LTE:
		            	networkTypeName = "TYPE_LTE";
		            	break;
		            case TelephonyManager.NETWORK_TYPE_UMTS:
		            	networkTypeName = "TYPE_UMTS";
		            	break;
		            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		            	networkTypeName = "TYPE_UNKNOWN";
		            	break;
		        default:
		     		break;
            	}
            	break;
            case ConnectivityManager.TYPE_WIFI:
            	networkTypeName = "TYPE_WIFI";
            	break;
            default:
            	networkTypeName = "TYPE_UNKNOWN";
            	break;
        }
		
		AppUserLogsReq req = new AppUserLogsReq();
		// A copy of the queue, so later additions do not alter the request and the callback can
		// remove exactly these entries.
		req.List = new ArrayList<UserLog>(mUserLogs);
		req.CustomerID = customID;
		// The event is fixed to "Launch" for every batch, and customID is whatever the caller
		// passes.
		req.Event = "Launch";
		req.DeviceUUID = Config.getAppID();
		req.DeviceToken = Config.getAppID();
		req.Version = PackageUtils.getPackageVersionName(context);
		req.System = "Android " + Build.VERSION.RELEASE;
		req.Network = networkTypeName;
		req.Resolution = WindowUtils.getScreenWidth(context) + "*" + WindowUtils.getScreenHeight(context);
		req.DeviceModel = Build.MODEL;
		req.Lat = "";
		req.Lag = "";
		req.Channel = AppDefine.GMID;
		req.Remark = "";
		
		NetRequester.appUserLogs(req, mListener);
	}
}
