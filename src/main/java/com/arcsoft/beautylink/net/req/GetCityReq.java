/*
 * Carries token, customer ID and a BossID string.
 */
package com.arcsoft.beautylink.net.req;

public class GetCityReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String BossID;
}
