/*
 * Sends a user name with integer Sex and Age for one customer.
 */
package com.arcsoft.beautylink.net.req;

public class UpdateCustomerInfoReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String UserName;
	public int Sex;
	public int Age;
}
