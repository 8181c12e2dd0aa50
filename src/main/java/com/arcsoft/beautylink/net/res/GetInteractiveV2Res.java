/*
 * Category-based interactive response that adds a LastDate; all three fields are decoded, and
 * validity needs Code 200 and a non-null list, which may be empty.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.Category;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class GetInteractiveV2Res extends CommonRes {
    public List<Category> List;

    public String BossID;

    public String LastDate;

    @Override
    public void urlDecode() {
        LastDate = EnDeCodeUtils.urlDecode(LastDate);
        BossID = EnDeCodeUtils.urlDecode(BossID);
        EnDeCodeUtils.urlDecodeList(List);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && List != null;
    }
}
