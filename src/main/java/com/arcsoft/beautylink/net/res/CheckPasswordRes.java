/*
 * Response that tells whether the customer has a password, through the IsPwd code.
 */
package com.arcsoft.beautylink.net.res;

public class CheckPasswordRes extends CommonRes {
    /*
     * 有无密码，（1有 2 无）
     */
    public int IsPwd;
}
