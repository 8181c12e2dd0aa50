/*
 * Interactive category response; its InfoItem list is decoded in bulk and must be non-null for the
 * response to be valid.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.InfoItem;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class GetInteractiveCategoryListRes extends CommonRes {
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
