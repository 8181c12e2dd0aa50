/*
 * Response that describes an interactive reservation: place, store, time and applicant strings,
 * plus expiry and status ints.
 */
package com.arcsoft.beautylink.net.res;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class GetInteractiveOrderRes extends CommonRes {

    public String Province;
    public String City;
    public String ReserveDate;
    public String ReserveTime;
    /**
     * StoreID is a string here, unlike the int StoreID in GetCompanyPublicityRes, so it goes
     * through decoding too.
     */
    public String StoreID;
    public String StoreName;
    public String Address;
    public String AddTime;
    public String ApplyStaffID;
    public String ApplyStaffCode;
    public String ApplyUserName;
    public String ApplyTime;
    /**
     * There is no isValid override, so a 200 Code makes this valid even when every field is null.
     */
    public int IsExpireDate;
    public int Status;


    /**
     * Decodes each of the twelve String fields in place; the two int fields need no decoding.
     */
    @Override
    public void urlDecode() {
        Province = EnDeCodeUtils.urlDecode(Province);
        City = EnDeCodeUtils.urlDecode(City);
        ReserveDate = EnDeCodeUtils.urlDecode(ReserveDate);
        ReserveTime = EnDeCodeUtils.urlDecode(ReserveTime);
        StoreID = EnDeCodeUtils.urlDecode(StoreID);
        StoreName = EnDeCodeUtils.urlDecode(StoreName);
        Address = EnDeCodeUtils.urlDecode(Address);
        AddTime = EnDeCodeUtils.urlDecode(AddTime);
        ApplyStaffID = EnDeCodeUtils.urlDecode(ApplyStaffID);
        ApplyStaffCode = EnDeCodeUtils.urlDecode(ApplyStaffCode);
        ApplyUserName = EnDeCodeUtils.urlDecode(ApplyUserName);
        ApplyTime = EnDeCodeUtils.urlDecode(ApplyTime);
    }
}
