/*
 * Carries token, customer ID and an integer Version.
 */
package com.arcsoft.beautylink.net.req;

public class GetCategoryListReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public int Version;
}
