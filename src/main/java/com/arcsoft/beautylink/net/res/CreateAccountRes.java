/*
 * Account creation response; urlDecode decodes all four strings, and validity requires an ID and a
 * token.
 */
package com.arcsoft.beautylink.net.res;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class CreateAccountRes extends CommonRes {
    /*
     * 用户ID
     */
    public String CustomerID;
    public String UserName;
    public String Gender;

    public String OAuthToken;

    @Override
    public void urlDecode() {
        CustomerID = EnDeCodeUtils.urlDecode(CustomerID);
        UserName = EnDeCodeUtils.urlDecode(UserName);
        Gender = EnDeCodeUtils.urlDecode(Gender);
        OAuthToken = EnDeCodeUtils.urlDecode(OAuthToken);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && CustomerID != null && !"".equals(CustomerID) && OAuthToken != null;
    }
}
