/*
 * Same fields as CheckInteractiveOrderReq: token, customer, BossID, category code, message ID.
 */
package com.arcsoft.beautylink.net.req;

public class GetInteractiveOrderReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String BossID;
	public String CategoryCode;
	public int MessageID;
}
