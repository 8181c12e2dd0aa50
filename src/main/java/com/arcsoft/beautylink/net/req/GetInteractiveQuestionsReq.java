/*
 * Carries BossID and category code with paging fields for one customer.
 */
package com.arcsoft.beautylink.net.req;

public class GetInteractiveQuestionsReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String BossID;
	public String CategoryCode;
	public int PageIndex;
	public int PageSize;
}
