/*
 * Sends mobile, password and verify code for a BossID, with no OAuth token.
 */
package com.arcsoft.beautylink.net.req;

public class ForgetPasswordReq extends CommonReq {
	public String BossID;
	public String Mobile;
	public String Password;
	public String VerifyCode;
}
