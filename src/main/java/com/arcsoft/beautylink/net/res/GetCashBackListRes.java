/*
 * Cash-back response with a sum string and a list of entries; both are URL-decoded, and both must
 * be non-null for the response to be valid.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.CashBack;
import com.belrolia.helpers.utils.EnDeCodeUtils;
import com.belrolia.helpers.utils.MathUtils;

import java.util.List;

public class GetCashBackListRes extends CommonRes {
    public String Sum;

    public List<CashBack> CashBackList;

    public int getSumInt() {
        // Uses MathUtils.tryParseInt with 0, not Integer.parseInt, so a missing or non-numeric Sum
        // follows that helper's rules.
        return MathUtils.tryParseInt(Sum, 0);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && Sum != null && CashBackList != null;
    }

    @Override
    public void urlDecode() {
        Sum = EnDeCodeUtils.urlDecode(Sum);
        EnDeCodeUtils.urlDecodeList(CashBackList);
    }
}
