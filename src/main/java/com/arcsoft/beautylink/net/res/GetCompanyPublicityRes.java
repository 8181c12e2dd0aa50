/*
 * Company publicity response; the two string fields are URL-decoded, the int store and brand
 * fields are left as parsed, and BossID must be present.
 */
package com.arcsoft.beautylink.net.res;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class GetCompanyPublicityRes extends CommonRes {
    public String BossID;
    public int StoreID;
    public int BrandType;
    public String FileURL;

    @Override
    public void urlDecode() {
        BossID = EnDeCodeUtils.urlDecode(BossID);
        FileURL = EnDeCodeUtils.urlDecode(FileURL);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && BossID != null;
    }
}
