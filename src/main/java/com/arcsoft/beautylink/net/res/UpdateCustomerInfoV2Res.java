/*
 * Adds a single Dollar integer to the common response and overrides neither urlDecode nor isValid.
 */
package com.arcsoft.beautylink.net.res;

/**
 * 更新客户的个人资料(V2)
 */
public class UpdateCustomerInfoV2Res extends CommonRes {

    public int Dollar;

}
