package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.CompanyPrivateList;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

/**
 * 获取BOSS最新发来的私信列表
 */
public class MyPrivateLetterBossListRes extends CommonRes {

    /**
     *
     {
         "Result": 1,
         "Message": "",
         "CompanyList": [
     {
         "CompanyID": "品牌ID",
         "BossID": 柜姐ID,
         "CompanyName": "品牌名称",
         "BossName": "柜姐名称",
         "BossComment": "柜姐评价",
         "BossSkill": "柜姐擅长",
         "BossImageUrl": "柜姐头像",
         "MessageIsRead": "是否已读 0-否；1-是",
         "CreatedTime": "私信时间"
     }
 ]
     }
     */

    public List<CompanyPrivateList> CompanyList;

    @Override
    public void urlDecode() {
        // Each private letter summary entry is decoded in place inside the existing list.
        EnDeCodeUtils.urlDecodeList(CompanyList);
    }

    @Override
    public boolean isValid() {
        // The response is invalid without CompanyList; an empty list passes.
        return super.isValid() && CompanyList != null;
    }
}
