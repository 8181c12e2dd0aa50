/*
 * Carries token, customer ID, BossID, category code and message ID.
 */
package com.arcsoft.beautylink.net.req;

public class CheckInteractiveOrderReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String BossID;
	public String CategoryCode;
	public int MessageID;
}
