/*
 * Carries the customer ID and access token returned by login. urlDecode decodes both, and isValid
 * rejects a response where either one is null.
 */
package com.arcsoft.beautylink.net.res;

import com.belrolia.helpers.utils.EnDeCodeUtils;

/**
 * 登录接口
 */
public class LoginRes extends CommonRes {

    /**
     * {
         "Result": 1,
         "Message": "",
         "CustomerID": "用户ID",
         "OAuthToken": "访问令牌"
     }
     */

    public String CustomerID;

    public String OAuthToken;

    @Override
    public void urlDecode() {
        CustomerID = EnDeCodeUtils.urlDecode(CustomerID);
        OAuthToken = EnDeCodeUtils.urlDecode(OAuthToken);
    }

    @Override
    public boolean isValid() {
        // Empty strings still pass here, unlike the CustomerID check in SilenceCreateAccountRes.
        return super.isValid() && CustomerID != null && OAuthToken != null;
    }
}
