/*
 * Carries customer, BossID, member and brand type, a Where string and paging fields.
 */
package com.arcsoft.beautylink.net.req;

public class CustomerBuyRecordReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String BossID;
	public int MemberID;
	public int BrandType;
	public String Where;
	public int PageIndex;
	public int PageSize;
}
