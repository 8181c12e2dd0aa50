/*
 * Sends mobile, Pwd, MAC address, device token, UUID and BossID, with no OAuth token.
 */
package com.arcsoft.beautylink.net.req;

public class LoginReq extends CommonReq {
	public String Mobile;
	public String Pwd;
	public String MacAddress;
	public String DeviceToken;
	public String DeviceUUID;
	public String BossID;
}
