/*
 * Category list response; its Category entries are decoded in bulk, and validity needs Code 200
 * and a non-null list, which may be empty.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.Category;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class GetCategoryListRes extends CommonRes {
    public List<Category> CategoryList;

    @Override
    public void urlDecode() {
        EnDeCodeUtils.urlDecodeList(CategoryList);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && CategoryList != null;
    }
}
