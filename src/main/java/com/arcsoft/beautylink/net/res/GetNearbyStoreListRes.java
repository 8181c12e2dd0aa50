/*
 * Nearby store response: it decodes the list, requires it to be non-null, and can then drop stores
 * by BossID through filterStoreList.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.NearbyStore;
import com.belrolia.helpers.utils.ArrayUtils;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class GetNearbyStoreListRes extends CommonRes {

    public List<NearbyStore> StoreList;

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
            // The size is read again on each pass because removals shrink the list; i-- keeps the
            // index on the store that moved up, so removing index 0 of [A, B] leaves B at 0 to be
            // checked next.
            for (int i = 0; i < StoreList.size(); i++) {
                int count = ArrayUtils.countOf(bossIds, StoreList.get(i).BossID);
                if (count > 0) {
                    StoreList.remove(i);
                    i--;
                }
            }
        }
    }
}
