/*
 * Carries just the customer's OAuth token and ID beyond base fields.
 */
package com.arcsoft.beautylink.net.req;

public class GetPrizeListReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
}
