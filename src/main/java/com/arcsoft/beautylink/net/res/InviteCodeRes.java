/*
 * Holds the invite QR code response. urlDecode decodes only the two String fields, BossID and
 * FileURL, and leaves the int fields as parsed.
 */
package com.arcsoft.beautylink.net.res;

import com.belrolia.helpers.utils.EnDeCodeUtils;

/**
 * 获取邀请码二维码
 */
public class InviteCodeRes extends CommonRes {

    public String BossID;

    public int BrandType;

    public String FileURL;

    public int StoreID;

    @Override
    public void urlDecode() {
        BossID = EnDeCodeUtils.urlDecode(BossID);
        FileURL = EnDeCodeUtils.urlDecode(FileURL);
    }

}
