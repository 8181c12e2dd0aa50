/*
 * Carries a wallet record list plus a total that arrives as text. urlDecode decodes Sum and each
 * list entry. getSumInt turns Sum into a number, and isValid requires both fields to be present.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.WalletListItem;
import com.belrolia.helpers.utils.EnDeCodeUtils;
import com.belrolia.helpers.utils.MathUtils;

import java.util.List;

/**
 * 获取电子钱包记录
 * 说明：客户获取自己的电子钱包记录时候，可获取其它客户的电子钱包记录
 * 说明：如果获取自己的，CustomerID参数不填写
 */
public class GetWalletListRes extends CommonRes {

    /**
     *
     {
         "Result": 1,
         "Message": "",
         "Sum": "总计消费记录",
         "WalletList": [
     {
         "Title": "消费标题",
         "Price": "金额",
         "BONum": "BO单号",
         "CreatedTime": "消费时间"
     }
 ]
     }
     */

    public String Sum;

    public List<WalletListItem> WalletList;

    public int getSumInt() {
        // Passes 0 as the fallback value. Call this after urlDecode, since before that Sum may
        // still hold encoded text.
        return MathUtils.tryParseInt(Sum, 0);
    }

    @Override
    public void urlDecode() {
        Sum = EnDeCodeUtils.urlDecode(Sum);
        EnDeCodeUtils.urlDecodeList(WalletList);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && Sum != null && WalletList != null;
    }
}
