/*
 * Carries customer ID, OAuth token and an integer Who value.
 */
package com.arcsoft.beautylink.net.req;

public class AddDollarReq extends CommonReq {
	public int CustomerID;
	public String OAuthToken;
	public int Who;
}
