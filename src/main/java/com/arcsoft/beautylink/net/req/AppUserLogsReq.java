/*
 * Sends the same device, location and version strings as AppMessageLogsReq, plus a customer ID and
 * an event name, with a batch of UserLog entries.
 */
package com.arcsoft.beautylink.net.req;

import com.arcsoft.beautylink.net.data.UserLog;

import java.util.List;

public class AppUserLogsReq extends CommonReq {
	public String Channel;
	public String DeviceModel;
	public String DeviceToken;
	public String DeviceUUID;
	public String Lag;
	public String Lat;
	public String Network;
	public String Remark;
	public String Resolution;
	public String System;
	public String Version;
	public int CustomerID;
	public String Event;
	public List<UserLog> List;
}
