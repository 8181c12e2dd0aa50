/*
 * Adds a BossID to MyPrivateLetterListReq's token, customer and paging fields.
 */
package com.arcsoft.beautylink.net.req;

public class MyPrivateLetterListV2Req extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String BossID;
	public int PageIndex;
	public int PageSize;
}
