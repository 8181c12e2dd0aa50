package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.PrivateLetter;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

/**
 * 获取私信列表(V2)
 * 说明：生成私信详情接口
 * 说明：CompanyID为-1时，返回全部CompanyID私信
 */
public class MyPrivateLetterListV2Res extends CommonRes {

    /**
     *
     {
         "Result": 1,
         "Message": "",
         "LastRequestDate": "最后请求时间",
         "List": [
         {
             "CreatedTime": "提交时间",
             "QuestionType": "私信类型 1-意见 2-吐槽 3-改进 4-互动 5-问题",
             "CompanyID": "品牌ID",
             "BossID": 柜姐ID,
             "Content": "私信内容",
             "Reply": "私信回复",
             "Img1": "私信图片1",
             "Img2": "私信图片2",
             "Img3": "私信图片3",
             "MessageIsRead": "消息已读 0-未读；1-已读",
             "ReplyTime": "回复时间",
             "ReplyStatus": "BOSS是否回复 0-是；1-否；",
             "LinkID": "相关联ID（私信ID/互动登记ID）",
             "IsSellable": "是否可售 0-否；1-是；",
             "Price": "商品价格",
             "OldPrice": "门店特价",
             "MonthPay": "月均支付",
             "BOAttachment": "BO附件"
         }
 ]
     }
     */

    public String LastRequestDate;

    /**
     * The field named List shadows java.util.List inside this class, so the type must be fully
     * qualified here if it is ever referenced.
     */
    public List<PrivateLetter> List;

    @Override
    public void urlDecode() {
        // LastRequestDate is decoded alongside the list so it can be read back as plain text.
        LastRequestDate = EnDeCodeUtils.urlDecode(LastRequestDate);
        EnDeCodeUtils.urlDecodeList(List);
    }

    @Override
    public boolean isValid() {
        // Only the letter list is required; a null LastRequestDate still passes.
        return super.isValid() && List != null;
    }
}
