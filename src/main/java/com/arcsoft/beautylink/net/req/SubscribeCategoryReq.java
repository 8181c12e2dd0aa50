/*
 * Sends a list of CategorySubscribe entries for one customer, with token.
 */
package com.arcsoft.beautylink.net.req;

import com.arcsoft.beautylink.net.data.CategorySubscribe;

import java.util.List;

public class SubscribeCategoryReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public List<CategorySubscribe> CategoryList;
}
