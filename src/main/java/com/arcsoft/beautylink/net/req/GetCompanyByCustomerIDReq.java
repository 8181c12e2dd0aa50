/*
 * Sends a list of CompanyCustomerReq entries along with the customer's token and ID.
 */
package com.arcsoft.beautylink.net.req;

import com.arcsoft.beautylink.net.data.CompanyCustomerReq;

import java.util.List;

public class GetCompanyByCustomerIDReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public List<CompanyCustomerReq> CompanyList;
}
