/*
 * Extends CheckInteractiveOrderReq's fields with store ID and name, province, city, address, and
 * reserve date and time as strings.
 */
package com.arcsoft.beautylink.net.req;

public class InteractiveOrderReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String BossID;
	public String CategoryCode;
	public int MessageID;
	public int StoreID;
	public String StoreName;
	public String Province;
	public String City;
	public String Address;
	public String ReserveDate;
	public String ReserveTime;
}
