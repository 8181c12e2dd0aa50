/*
 * Sends version, OS, OEM flag and Gmid, all as strings.
 */
package com.arcsoft.beautylink.net.req;

public class CheckUpdateReq extends CommonReq {
	public String Version;
	public String OS;
	public String IsOEM;
	public String Gmid;
}
