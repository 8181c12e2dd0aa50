/*
 * Category list response that also carries a LastDate string; the list is decoded in bulk, and
 * validity needs Code 200 and a non-null list.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.Category;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class GetCategoryListV2Res extends CommonRes {
    public List<Category> CategoryList;
    public String LastDate;

    @Override
    public void urlDecode() {
        EnDeCodeUtils.urlDecodeList(CategoryList);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && CategoryList != null;
    }
}
