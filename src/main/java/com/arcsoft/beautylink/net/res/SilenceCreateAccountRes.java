/*
 * Holds the account data returned by silent registration. urlDecode decodes all four String
 * fields, and isValid checks only the customer ID.
 */
package com.arcsoft.beautylink.net.res;

import com.belrolia.helpers.utils.EnDeCodeUtils;

/**
 * 静默注册
 */
public class SilenceCreateAccountRes extends CommonRes {

    public String Mobile;

    public String CustomerID;

    public String OAuthToken;

    public String BossID;

    @Override
    public void urlDecode() {
        Mobile = EnDeCodeUtils.urlDecode(Mobile);
        CustomerID = EnDeCodeUtils.urlDecode(CustomerID);
        OAuthToken = EnDeCodeUtils.urlDecode(OAuthToken);
        BossID = EnDeCodeUtils.urlDecode(BossID);
    }

    @Override
    public boolean isValid() {
        // Both null and "" fail here, while a null OAuthToken, Mobile or BossID still passes.
        return super.isValid() && CustomerID != null && !"".equals(CustomerID);
    }
}
