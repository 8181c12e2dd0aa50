/*
 * Adds a LastDate string to GetInteractiveReq's token, customer, Version and BossID.
 */
package com.arcsoft.beautylink.net.req;

public class GetInteractiveV2Req extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public int Version;
	public String BossID;
	public String LastDate;
}
