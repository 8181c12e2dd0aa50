/*
 * Sends longitude and latitude as strings, plus city, province and BossID, for one customer.
 */
package com.arcsoft.beautylink.net.req;

public class GetNearActivitiesReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String Longitude;
	public String Latitude;
	public String City;
	public String Province;
	public String BossID;
}
