package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.BossSale;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

/**
 * 根据CustomerID获取购买过产品的柜姐列表
 */
public class SaleRecordBossListByCustomerIDRes extends CommonRes {

    /**
     *
     {
         "Result": 1,
         "Message": "",
         "SubTotalPrice": "累计销售额",
         "BossList": [
     {
         "CompanyID": "品牌ID",
         "BossID": "柜姐ID",
         "BossName": "柜姐名称",
         "Age": "年龄",
         "Comment": "柜姐评价",
         "Skill": "柜姐擅长",
         "IconURL": "柜姐头像",
         "CreatedTime": "消费时间",
         "Dollar": "金额",
         "Bonus": "积分"
     }
 ]
     }
     */

    public double SubTotalPrice;
    /**
     * SubTotalPrice is a double and is not decoded; only the boss entries are.
     */
    public List<BossSale> BossList;

    @Override
    public void urlDecode() {
        EnDeCodeUtils.urlDecodeList(BossList);
    }

    @Override
    public boolean isValid() {
        // Only BossList is required; SubTotalPrice defaults to 0 if absent.
        return super.isValid() && BossList != null;
    }
}
