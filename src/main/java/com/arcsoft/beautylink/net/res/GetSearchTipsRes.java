/*
 * Search suggestion response; urlDecode replaces each tip with its decoded text by index and skips
 * a null list.
 */
package com.arcsoft.beautylink.net.res;

import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class GetSearchTipsRes extends CommonRes {
    public List<String> TipsList;

    @Override
    public void urlDecode() {
        if (TipsList != null) {
            for (int i = 0; i < TipsList.size(); i++) {
                // set writes back at the same index, so the tips keep their order.
                TipsList.set(i, EnDeCodeUtils.urlDecode(TipsList.get(i)));
            }
        }
    }
}
