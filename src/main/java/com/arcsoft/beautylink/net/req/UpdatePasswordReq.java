/*
 * Request body that carries a customer ID, a password and an OAuth token.
 */
package com.arcsoft.beautylink.net.req;

public class UpdatePasswordReq extends CommonReq {
    /*
     * 用户ID
     */
    public int CustomerID;

    /*
     * 密码
     */
    public String Password;
    public String OAuthToken;
}
