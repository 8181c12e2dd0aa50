/*
 * Carries a BossID with the customer's token and ID.
 */
package com.arcsoft.beautylink.net.req;

public class GetStoreListByBossIDReq extends CommonReq {
	public String BossID;
	public String OAuthToken;
	public int CustomerID;
}
