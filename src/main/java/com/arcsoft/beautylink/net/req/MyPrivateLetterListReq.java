/*
 * Carries the customer's token and ID with PageIndex and PageSize.
 */
package com.arcsoft.beautylink.net.req;

public class MyPrivateLetterListReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public int PageIndex;
	public int PageSize;
}
