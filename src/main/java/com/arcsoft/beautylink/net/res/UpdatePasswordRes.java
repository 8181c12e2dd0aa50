package com.arcsoft.beautylink.net.res;

/**
 * 修改密码
 */
public class UpdatePasswordRes extends CommonRes {
}
