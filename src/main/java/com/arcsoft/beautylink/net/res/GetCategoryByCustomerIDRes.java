/*
 * Per-customer category response; its CategoryCustomer list is URL-decoded in bulk and must be
 * non-null, though it may be empty.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.CategoryCustomer;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class GetCategoryByCustomerIDRes extends CommonRes {
    public List<CategoryCustomer> CategoryList;

    @Override
    public void urlDecode() {
        EnDeCodeUtils.urlDecodeList(CategoryList);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && CategoryList != null;
    }
}
