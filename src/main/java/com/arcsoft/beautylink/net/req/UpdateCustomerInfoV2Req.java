/*
 * Compared with UpdateCustomerInfoReq, replaces Age with a Birthday string and adds Skin, an
 * integer Job and IsPerfectTask text.
 */
package com.arcsoft.beautylink.net.req;

public class UpdateCustomerInfoV2Req extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String UserName;
	public int Sex;
	public String Birthday;
	public String Skin;
	public int Job;
	public String IsPerfectTask;
}
