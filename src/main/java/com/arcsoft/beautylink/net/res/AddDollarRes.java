/*
 * Coin-adding response that is valid only when Code is 200 and Dollar is positive, so a zero
 * result fails.
 */
package com.arcsoft.beautylink.net.res;

public class AddDollarRes extends CommonRes {
    /*
     * 加币结果
     */
    public int Dollar;

    @Override
    public boolean isValid() {
        return super.isValid() && Dollar > 0;
    }
}
