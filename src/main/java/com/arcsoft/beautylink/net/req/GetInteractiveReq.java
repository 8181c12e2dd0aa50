/*
 * Carries token, customer ID, BossID and an integer Version.
 */
package com.arcsoft.beautylink.net.req;

public class GetInteractiveReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String BossID;
	public int Version;
}
