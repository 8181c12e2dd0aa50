package com.arcsoft.beautylink.net.res;

/**
 * 获取产售卡品牌
 * 说明：参数ID为CompanyID
 */
public class SubscribeCategoryRes extends CommonRes {
}
