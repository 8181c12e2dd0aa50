/*
 * Message details fetched for a push: title, summary, category name and cover image strings, each
 * URL-decoded in place; validity is the base 200 check.
 */
package com.arcsoft.beautylink.net.res;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class GetMsgByPushRes extends CommonRes {
    public String Title;
    public String Summary;
    public String CategoryName;
    public String CoverIMG;

    @Override
    public void urlDecode() {
        Title = EnDeCodeUtils.urlDecode(Title);
        Summary = EnDeCodeUtils.urlDecode(Summary);
        CategoryName = EnDeCodeUtils.urlDecode(CategoryName);
        CoverIMG = EnDeCodeUtils.urlDecode(CoverIMG);
    }
}
