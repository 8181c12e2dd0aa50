/*
 * Bundles device and environment details with a list of message logs, sent together in one
 * request.
 */
package com.arcsoft.beautylink.net.req;

import com.arcsoft.beautylink.net.data.MessageLog;

import java.util.List;

public class AppMessageLogsReq extends CommonReq {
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
	/**
	 * The field is named List; Java keeps field and type names apart, so java.util.List still
	 * resolves.
	 */
	public List<MessageLog> List;
}
