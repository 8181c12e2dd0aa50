package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.CompanyPrivate;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

/**
 * 获取私信列表(v3)
 * 说明：生成品牌私信列表接口
 */
public class MyPrivateLetterRes extends CommonRes {

    /**
     *
     {
         "Result": 1,
         "Message": "",
         "CompanyList": [
     {
         "CompanyID": "品牌ID",
         "CompanyName": "品牌名称",
         "CompanyLogo": "公司Logo",
         "LastMessageTime": "最后消息时间",
         "UnreadMessageCount": "未读消息数",
         "UnreadSystemMessageCount": "未读系统信息数"
     }
 ]
     }
     */

    public List<CompanyPrivate> CompanyList;

    @Override
    public void urlDecode() {
        // Each brand entry is decoded in place inside the existing list.
        EnDeCodeUtils.urlDecodeList(CompanyList);
    }

    @Override
    public boolean isValid() {
        // The response is invalid without CompanyList; an empty list means no brand conversations.
        return super.isValid() && CompanyList != null;
    }
}
