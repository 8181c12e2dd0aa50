/*
 * Response listing InfoItem entries for a category code; the list is decoded in bulk, and only a
 * null list fails beyond the 200 check.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.InfoItem;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class GetCategoryListByCategoryCodeRes extends CommonRes {
    public List<InfoItem> List;

    @Override
    public void urlDecode() {
        EnDeCodeUtils.urlDecodeList(List);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && List != null;
    }
}
