/*
 * Order-check response holding three date strings and an IsOrder flag; urlDecode replaces each
 * date with its URL-decoded form and leaves the int as it is.
 */
package com.arcsoft.beautylink.net.res;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class CheckInteractiveOrderRes extends CommonRes {
    public String StartDate;
    public String EndDate;
    public String CurrentDate;
    public int IsOrder;

    @Override
    public void urlDecode() {
        StartDate = EnDeCodeUtils.urlDecode(StartDate);
        EndDate = EnDeCodeUtils.urlDecode(EndDate);
        CurrentDate = EnDeCodeUtils.urlDecode(CurrentDate);
    }
}
