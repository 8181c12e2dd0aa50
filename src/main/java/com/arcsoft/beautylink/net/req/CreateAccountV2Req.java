/*
 * Compared with CreateAccountReq, holds IDs and types as strings, a VerifyCodeToken in place of
 * the code, and a Boss list in place of one BossID.
 */
package com.arcsoft.beautylink.net.req;

import com.arcsoft.beautylink.net.data.Boss;

import java.util.List;

public class CreateAccountV2Req extends CommonReq {
	public String OAuthToken;
	public String StoreID;
	public String Mobile;
	public String MacAddress;
	public String Password;
	public String RecommendCode;
	public String DeviceUUID;
	public String CustomerID;
	public String BrandType;
	public String DeviceToken;
	public List<Boss> BossList;
	public String VerifyCodeToken;
}
