/*
 * Request body that sends a customer's ID, skin value and OAuth token to the server.
 */
package com.arcsoft.beautylink.net.req;

public class UpdateCustomerSkinReq extends CommonReq {
    /*
     * 用户ID
     */
    public int CustomerID;

    /*
     * 皮肤
     */
    public String Skin;

    public String OAuthToken;
}
