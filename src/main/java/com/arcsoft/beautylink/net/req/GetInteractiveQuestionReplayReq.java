/*
 * Carries a QuestionID with PageIndex and PageSize for one customer.
 */
package com.arcsoft.beautylink.net.req;

public class GetInteractiveQuestionReplayReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public int QuestionID;
	public int PageIndex;
	public int PageSize;
}
