package com.arcsoft.beautylink.net.res;

/**
 * 更新客户皮肤测试结果
 */
public class UpdateCustomerSkinRes extends CommonRes {
}
