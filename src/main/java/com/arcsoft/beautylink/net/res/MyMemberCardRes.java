package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.CompanyMember;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

/**
 * 获取会员卡列表
 */
public class MyMemberCardRes extends CommonRes {

    /**
     *
     {
         "Result": 1,
         "Message": "",
         "CompanyList": [
     {
         "CompanyID": "品牌ID",
         "OpenCard": "是否开通 0-否；1-是；",
         "CompanyName": "品牌名称",
         "CompanyLogo": "品牌LOGO",
         "CardNum": "会员卡号",
         "Level": "会员等级",
         "Range": "享有折扣",
         "Dollar": "消费金额",
         "Bonus": "积分数",
         "LastConsumeTime": "最后消费时间",
         "IsPayPWD": "是否设置支付密码 0-否；1-是；"
     }
 ]
     }
     */

    public List<CompanyMember> CompanyList;

    @Override
    public void urlDecode() {
        // Each member card entry is decoded in place inside the existing list.
        EnDeCodeUtils.urlDecodeList(CompanyList);
    }

    @Override
    public boolean isValid() {
        // The response is invalid without CompanyList; an empty list is accepted as no cards.
        return super.isValid() && CompanyList != null;
    }
}
