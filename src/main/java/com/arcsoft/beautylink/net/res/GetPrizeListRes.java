/*
 * Prize list response; the Prize entries are decoded in bulk, and validity needs Code 200 and a
 * non-null list.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.Prize;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class GetPrizeListRes extends CommonRes {
    public List<Prize> PrizeList;

    @Override
    public void urlDecode() {
        EnDeCodeUtils.urlDecodeList(PrizeList);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && PrizeList != null;
    }
}
