/*
 * Sends reply Content for one QuestionID on behalf of a customer.
 */
package com.arcsoft.beautylink.net.req;

public class CustomerReplayReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public int QuestionID;
	public String Content;
}
