/*
 * Sends device UUID, SilenceType and BossID, with no mobile or password.
 */
package com.arcsoft.beautylink.net.req;

public class SilenceCreateAccountReq extends CommonReq {
	public String DeviceUUID;
	public String SilenceType;
	public String BossID;
}
