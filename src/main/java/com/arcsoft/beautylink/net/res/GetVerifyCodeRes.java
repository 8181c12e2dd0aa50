package com.arcsoft.beautylink.net.res;

/**
 * 获取验证码
 * 说明：如果登陆用户A的验证码没有过期，再获取A的验证码，那么此前的验证码立即失效
 */
public class GetVerifyCodeRes extends CommonRes {
}
