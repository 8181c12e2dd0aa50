/*
 * Same fields as GetCategoryListByCategoryCodeReq, with an added BossID string.
 */
package com.arcsoft.beautylink.net.req;

public class GetCategoryListByCategoryCodeV2Req extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String CategoryCode;
	public int PageIndex;
	public int PageSize;
	public String BossID;
}
