/*
 * Hot store list response; after decoding, filterStoreList can drop stores whose BossID appears in
 * a given array, changing StoreList in place.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.HotStore;
import com.belrolia.helpers.utils.ArrayUtils;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class GetHotStoreListRes extends CommonRes {
    public List<HotStore> StoreList;

    @Override
    public void urlDecode() {
        EnDeCodeUtils.urlDecodeList(StoreList);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && StoreList != null;
    }

    public void filterStoreList(String[] bossIds) {
        if (StoreList != null && bossIds != null) {
            for (int i = 0; i < StoreList.size(); i++) {
                int count = ArrayUtils.countOf(bossIds, StoreList.get(i).BossID);
                if (count > 0) {
                    StoreList.remove(i);
                    // Stepping i back after remove revisits the slot the next store moved into:
                    // with [A, B, C] and B excluded, B is removed at i=1 and C is then checked at
                    // i=1.
                    i--;
                }
            }
        }
    }
}
