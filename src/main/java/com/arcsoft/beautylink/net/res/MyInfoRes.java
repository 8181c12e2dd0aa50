package com.arcsoft.beautylink.net.res;

import com.belrolia.helpers.utils.EnDeCodeUtils;

/**
 * 获取个人信息
 */
public class MyInfoRes extends CommonRes {

    /**
     *
     {
         "Result": 1,
         "Message": "",
         "UserName": "用户昵称",
         "Mobile": "手机号码",
         "PhotoUrl": "头像URL",
         "Sex": "性别",
         "Age": "年龄",
         "Skin": "皮肤类型",
         "Job": "职业",
         "Birthday": "生日",
         "PerfectInfo": "完善度",
         "DollarCount": "积分数量"
     }
     */

    public String UserName;

    public String Mobile;

    public String PhotoUrl;

    public String Sex;

    public String Age;

    public String Skin;

    public int Job;

    public String Birthday;

    public int PerfectInfo;

    public int DollarCount;

    /**
     * Only the string fields are decoded; Job, PerfectInfo and DollarCount are ints and are left
     * as parsed.
     */
    @Override
    public void urlDecode() {
        // Each field is reassigned with its decoded value, so calling this twice would decode
        // twice.
        UserName = EnDeCodeUtils.urlDecode(UserName);
        Mobile = EnDeCodeUtils.urlDecode(Mobile);
        PhotoUrl = EnDeCodeUtils.urlDecode(PhotoUrl);
        Sex = EnDeCodeUtils.urlDecode(Sex);
        Age = EnDeCodeUtils.urlDecode(Age);
        Skin = EnDeCodeUtils.urlDecode(Skin);
        Birthday = EnDeCodeUtils.urlDecode(Birthday);
    }
}
