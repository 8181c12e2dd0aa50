/*
 * Response with task and coupon counts and a wallet amount; all are numeric, so nothing is
 * decoded.
 */
package com.arcsoft.beautylink.net.res;

public class GetActivityCountRes extends CommonRes {
    public int TaskCount;
    public int CouponCount;
    public double WalletCount;
}
