/*
 * Carries a single InviteCode string besides the base fields.
 */
package com.arcsoft.beautylink.net.req;

public class InviteCodeReq extends CommonReq {
	public String InviteCode;
}
