/*
 * Ad list response; the Ad entries are decoded in bulk, and a null list fails validation while an
 * empty one passes.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.Ad;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class GetAdRes extends CommonRes {
    public List<Ad> AdList;

    @Override
    public void urlDecode() {
        EnDeCodeUtils.urlDecodeList(AdList);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && AdList != null;
    }
}
