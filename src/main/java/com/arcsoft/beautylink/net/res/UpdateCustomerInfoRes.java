package com.arcsoft.beautylink.net.res;

/**
 * 更新客户的个人资料
 * 说明：UserName，Mobile，PhotoUrl，Sex，Age，Skin，Job，Birthday，七个字段中有值才进行更新
 * 说明：如果更新用户名称，名称中间的空格如果出现在中间，会自动被删掉。空格前后的空格保留
 */
public class UpdateCustomerInfoRes extends CommonRes {
}
