/*
 * Identifies an item by Who and TitleID for one customer.
 */
package com.arcsoft.beautylink.net.req;

public class MyCollectionReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public int Who;
	public int TitleID;
}
