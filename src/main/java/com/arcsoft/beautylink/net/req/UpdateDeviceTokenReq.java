/*
 * Request body that reports a customer's device token, push ID, coordinates as strings, app
 * version and platform flag, together with the OAuth token.
 */
package com.arcsoft.beautylink.net.req;

public class UpdateDeviceTokenReq extends CommonReq {
    /*
     * 用户ID
     */
    public int CustomerID;
    public String DeviceToken;
    public String OAuthToken;

    /*
     * 信鸽ID
     */
    public String Gmid;

	/*
     * 纬度
	 */
    public String Lat;
	/*
	 * 经度
	 */
    public String Lng;
	/*
	 * 版本
	 */
    public String Version;
	/*
	 * 用户自定义标识 1-android 2-ios
	 */
    public int Flag;
}
