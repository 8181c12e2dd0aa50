/*
 * Verification response whose single token string is URL-decoded in place when urlDecode is
 * called.
 */
package com.arcsoft.beautylink.net.res;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class CheckVerifyCodeRes extends CommonRes {
    /*
     * 验证码
     */
    public String VerfiyCodeToken;

    @Override
    public void urlDecode() {
        VerfiyCodeToken = EnDeCodeUtils.urlDecode(VerfiyCodeToken);
    }
}
