/*
 * Names a customer and a PID kept as a string, with token.
 */
package com.arcsoft.beautylink.net.req;

public class DelMyPrivateLetterReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String PID;
}
