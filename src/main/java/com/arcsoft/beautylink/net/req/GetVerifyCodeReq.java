/*
 * Carries just the mobile number, with no token or customer ID.
 */
package com.arcsoft.beautylink.net.req;

public class GetVerifyCodeReq extends CommonReq {
	public String Mobile;
}
