/*
 * Stores under one BossID, with province and city strings; all are decoded, and validity needs
 * Code 200 plus at least one store.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.Store;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class GetStoreListByBossIDRes extends CommonRes {
    public String Province;

    public String City;

    public List<Store> List;

    @Override
    public boolean isValid() {
        // Unlike most list responses here, an empty list counts as invalid.
        return super.isValid() && List != null && List.size() > 0;
    }

    @Override
    public void urlDecode() {
        Province = EnDeCodeUtils.urlDecode(Province);
        City = EnDeCodeUtils.urlDecode(City);
        EnDeCodeUtils.urlDecodeList(List);
    }

}
