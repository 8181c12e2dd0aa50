/*
 * Boss ID and two date strings; it keeps the inherited no-op urlDecode.
 */
package com.arcsoft.beautylink.net.data;

public class CompanyCustomerReq extends CommonData {
	public String BossID;
	public String LastInfoDate;
	public String LastInteractiveDate;
}
