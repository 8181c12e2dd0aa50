/*
 * Carries a single RQCode string besides the base Sign and AppKey.
 */
package com.arcsoft.beautylink.net.req;

public class GetCompanyPublicityReq extends CommonReq {
	public String RQCode;
}
