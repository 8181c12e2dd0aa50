/*
 * Response listing a customer's companies; urlDecode decodes the list, and validity is the base
 * 200 check only.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.CompanyCustomerRes;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class GetCompanyByCustomerIDRes extends CommonRes {

    public List<CompanyCustomerRes> List;

    @Override
    public void urlDecode() {
        EnDeCodeUtils.urlDecodeList(List);
    }
}
