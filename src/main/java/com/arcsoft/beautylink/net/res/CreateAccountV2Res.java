/*
 * Account creation response that carries only the ID and token, both URL-decoded; validity is the
 * base 200 check alone.
 */
package com.arcsoft.beautylink.net.res;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class CreateAccountV2Res extends CommonRes {
    /*
     * 用户ID
     */
    public String CustomerID;

    public String OAuthToken;

    @Override
    public void urlDecode() {
        CustomerID = EnDeCodeUtils.urlDecode(CustomerID);
        OAuthToken = EnDeCodeUtils.urlDecode(OAuthToken);
    }
}
