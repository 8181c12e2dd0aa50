/*
 * Holds the URL of an uploaded private-letter image. urlDecode decodes it, and isValid fails when
 * imgurl is null.
 */
package com.arcsoft.beautylink.net.res;

import com.belrolia.helpers.utils.EnDeCodeUtils;

/**
 * 上传私信图片
 */
public class PrivateLetterReplayImgRes extends CommonRes {

    public String imgurl;

    @Override
    public void urlDecode() {
        imgurl = EnDeCodeUtils.urlDecode(imgurl);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && imgurl != null;
    }
}
