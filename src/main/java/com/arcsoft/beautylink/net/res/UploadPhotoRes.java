/*
 * Holds the URL of an uploaded photo. urlDecode decodes PhotoUrl, and isValid fails when it is
 * null.
 */
package com.arcsoft.beautylink.net.res;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class UploadPhotoRes extends CommonRes {

    public String PhotoUrl;
    
    @Override
    public void urlDecode() {
        PhotoUrl = EnDeCodeUtils.urlDecode(PhotoUrl);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && PhotoUrl != null;
    }
}
