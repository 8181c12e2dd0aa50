/*
 * Gift list response; the Gift entries are decoded in bulk, and validity needs Code 200 and a
 * non-null list.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.Gift;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class GetGiftListRes extends CommonRes {
    public List<Gift> GiftList;

    @Override
    public void urlDecode() {
        EnDeCodeUtils.urlDecodeList(GiftList);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && GiftList != null;
    }
}
