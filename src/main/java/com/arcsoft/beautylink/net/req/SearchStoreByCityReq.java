/*
 * Carries city, province and BossID with PageIndex and PageSize for one customer.
 */
package com.arcsoft.beautylink.net.req;

public class SearchStoreByCityReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String City;
	public String Province;
	public String BossID;
	public int PageIndex;
	public int PageSize;
}
