/*
 * Interactive list response with a BossID; urlDecode decodes BossID and the list, and beyond Code
 * 200 only a null list fails the check.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.Interactive;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class GetInteractiveRes extends CommonRes {
    public List<Interactive> List;

    public String BossID;

    @Override
    public void urlDecode() {
        BossID = EnDeCodeUtils.urlDecode(BossID);
        EnDeCodeUtils.urlDecodeList(List);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && List != null;
    }
}
