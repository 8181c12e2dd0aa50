package com.arcsoft.beautylink.net.res;

/**
 * 重置密码
 */
public class ResetPasswordRes extends CommonRes {
}
