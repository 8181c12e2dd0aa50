/*
 * Update-check response that holds a list of UpdateInfo entries, which EnDeCodeUtils decodes in
 * bulk.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.UpdateInfo;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class CheckUpdateRes extends CommonRes {
    public List<UpdateInfo> Versions;

    @Override
    public void urlDecode() {
        EnDeCodeUtils.urlDecodeList(Versions);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && Versions != null && Versions.size() != 0;
    }
}
