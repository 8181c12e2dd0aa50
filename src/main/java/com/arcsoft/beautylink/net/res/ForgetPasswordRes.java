/*
 * Password reset response that returns the customer ID and token, both URL-decoded; it is valid
 * only with Code 200 and neither field null, so an empty ID still passes.
 */
package com.arcsoft.beautylink.net.res;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class ForgetPasswordRes extends CommonRes {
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

    @Override
    public boolean isValid() {
        return super.isValid() && CustomerID != null && OAuthToken != null;
    }
}
