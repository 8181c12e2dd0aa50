/*
 * Carries a category code with PageIndex and PageSize for one customer.
 */
package com.arcsoft.beautylink.net.req;

public class GetCategoryListByCategoryCodeReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String CategoryCode;
	public int PageIndex;
	public int PageSize;
}
