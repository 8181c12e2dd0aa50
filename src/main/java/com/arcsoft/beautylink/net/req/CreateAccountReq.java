/*
 * Collects account data: store, mobile, MAC address, password, verify code, recommend code, device
 * IDs, customer, brand type and BossID.
 */
package com.arcsoft.beautylink.net.req;

public class CreateAccountReq extends CommonReq {
	public int StoreID;
	public String Mobile;
	public String MacAddress;
	public String Password;
	public String VerifyCode;

	public String RecommendCode;
	public String DeviceUUID;
	public int CustomerID;
	public int BrandType;
	public String DeviceToken;

	public String BossID;
}
