/*
 * Carries only a CompanyName string beyond the base fields.
 */
package com.arcsoft.beautylink.net.req;

public class SearchStoreListReq extends CommonReq {
	public String CompanyName;
}
