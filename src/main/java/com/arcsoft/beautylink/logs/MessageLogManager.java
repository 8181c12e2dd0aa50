/*
 * Queues message events in memory and sends them in one batch with a snapshot of device details.
 * addLog appends to a shared static list. uploadLogs copies that list into a request with network
 * type, app version, OS, screen size and channel, then hands it to NetRequester. The listener
 * drops the sent entries only when the response is valid, so failed or invalid uploads leave them
 * queued for the next uploadLogs call.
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
import com.arcsoft.beautylink.net.data.MessageLog;
import com.arcsoft.beautylink.net.req.AppMessageLogsReq;
import com.arcsoft.beautylink.net.res.AppMessageLogsRes;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.PackageUtils;
import com.belrolia.helpers.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageLogManager {

	/**
	 * Pending logs shared by addLog, uploadLogs and the response callback. Entries stay here until
	 * a valid response confirms them.
	 */
	private static List<MessageLog> mMessageLogs;
	private static RPCListener mListener;
	
	static {
		mMessageLogs = new ArrayList<MessageLog>();
		
		mListener = new RPCListener() {

			@Override
			public void onRequestOK(RPCInfo rpc, RPCResponse response) {
				AppMessageLogsRes res = (AppMessageLogsRes) response;
				if(res.isValid()) {
					// Removes entries equal to those in the sent copy rather than clearing the
					// list, so logs added while the request was in flight are kept unless they
					// equal a sent one.
					mMessageLogs.removeAll(((AppMessageLogsReq) rpc.getRequest()).List);
				}
			}

			// Errors are ignored, so the entries remain queued and go out with the next upload.
			@Override
			public void onRequestError(RPCInfo rpc, Exception e) {
			}
			
		};
	}
	
	public static void addLog(
			int customerId,
			String event,
			String categoryCode,
			String categoryName,
			String msgId,
			int viewDate,
			String shareWhere) {
		MessageLog log = new MessageLog();
		log.CustomerID = customerId;
		log.Event = event;
		log.CategoryCode = categoryCode;
		log.CategoryName = categoryName;
		log.MsgID = msgId;
		log.ViewDate = viewDate;
		log.ShareWhere = shareWhere;
		
		mMessageLogs.add(log);
	}
	
	/**
	 * 上传消息日志
	 * @param context
	 */
	public static void uploadLogs(Context context) {
		// With nothing to send, it returns before any system service or network call.
		if(mMessageLogs.size() == 0) {
			return;
		}
		
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// With no active network the upload is skipped and the logs stay queued.
		if(info == null) {
			return;
		}
		
		String networkTypeName = "";
		int networkType = info.getType();
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
            	// Maps the mobile subtype to a label, e.g. LTE gives "TYPE_LTE". A subtype not
            	// listed falls to the default and leaves networkTypeName empty.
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
            	// Any connection type other than mobile or Wi-Fi is reported as TYPE_UNKNOWN.
            	networkTypeName = "TYPE_UNKNOWN";
            	break;
        }
		
		AppMessageLogsReq req = new AppMessageLogsReq();
		// Sends a copy, so entries added later do not change this request and the callback can
		// match against exactly what was sent.
		req.List = new ArrayList<MessageLog>(mMessageLogs);
		req.DeviceUUID = Config.getAppID();
		req.DeviceToken = Config.getAppID();
		req.Version = PackageUtils.getPackageVersionName(context);
		req.System = "Android " + Build.VERSION.RELEASE;
		req.Network = networkTypeName;
		// Width and height are joined by an asterisk, e.g. 720 and 1280 give "720*1280".
		req.Resolution = WindowUtils.getScreenWidth(context) + "*" + WindowUtils.getScreenHeight(context);
		req.DeviceModel = Build.MODEL;
		req.Lat = "";
		req.Lag = "";
		req.Channel = AppDefine.GMID;
		req.Remark = "";
		
		NetRequester.appMessageLogs(req, mListener);

	}
}
