/*
 * Sends question Content from a customer to a BossID, with token.
 */
package com.arcsoft.beautylink.net.req;

public class CustomerQuestionReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String BossID;
	public String Content;
}
