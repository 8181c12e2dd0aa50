/*
 * Sends old and new password for a customer, with token.
 */
package com.arcsoft.beautylink.net.req;

public class ResetPasswordReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String OldPassword;
	public String NewPassword;
}
