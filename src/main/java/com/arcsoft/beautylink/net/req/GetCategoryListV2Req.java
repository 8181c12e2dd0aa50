/*
 * Adds BossID and a LastDate string to GetCategoryListReq's fields.
 */
package com.arcsoft.beautylink.net.req;

public class GetCategoryListV2Req extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public int Version;
	public String BossID;
	public String LastDate;
}
