/*
 * Sends only longitude and latitude strings, with no customer or token.
 */
package com.arcsoft.beautylink.net.req;

public class GetNearbyStoreListReq extends CommonReq {
	public String Longitude;
	public String Latitude;
}
