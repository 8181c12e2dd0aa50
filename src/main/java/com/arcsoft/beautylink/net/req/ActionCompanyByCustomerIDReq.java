/*
 * Request body with token, customer ID, BossID and an integer Type.
 */
package com.arcsoft.beautylink.net.req;

public class ActionCompanyByCustomerIDReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String BossID;
	public int Type;
}
