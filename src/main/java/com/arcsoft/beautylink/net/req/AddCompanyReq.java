/*
 * Links a customer to a BossID, with token and recommend code.
 */
package com.arcsoft.beautylink.net.req;

public class AddCompanyReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String BossID;
	public String RecommendCode;
}
