package com.arcsoft.beautylink.net.res;

/**
 * 更新Device Token
 */
public class UpdateDeviceTokenRes extends CommonRes {
}
