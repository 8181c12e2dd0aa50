/*
 * Sends a mobile number together with its VerfiyCode value.
 */
package com.arcsoft.beautylink.net.req;

public class CheckVerifyCodeReq extends CommonReq {
	public String Mobile;
	public String VerfiyCode;
}
