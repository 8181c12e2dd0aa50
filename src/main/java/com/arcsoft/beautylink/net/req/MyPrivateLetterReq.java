/*
 * Sets only OAuth token and customer ID beyond the base fields.
 */
package com.arcsoft.beautylink.net.req;

public class MyPrivateLetterReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
}
