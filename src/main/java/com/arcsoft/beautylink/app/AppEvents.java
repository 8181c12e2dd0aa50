/*
 * Integer codes naming app-wide events, such as log on and log off, received letters, gifts, tasks
 * and tickets, brand-list loads, selected boss id changes, red-dot changes and WX share outcomes.
 */
package com.arcsoft.beautylink.app;

public class AppEvents {
    public static final int USER_LOG_ON = 0;
    public static final int USER_LOG_OFF = 1;
    public static final int RECEIVED_PRIVATE_LETTER = 2;

    public static final int GET_BRAND_LIST = 3;
    /**
     * This is numbered 9 though it is declared next to 3. The codes 0 to 14 each appear once, so a
     * new event needs a value outside that range to stay distinct.
     */
    public static final int GET_BRAND_LIST_BUT_SELECTED_BOSS_ID_UNCHANGED = 9;

    public static final int RECEIVED_GIFT_PACKAGE = 4;
    public static final int RECEIVED_NEW_TASK = 5;
    public static final int RECEIVED_NEW_MONEY_TICKET = 6;

    public static final int WANT_JOIN_HUODONG = 7;

    public static final int SELECTED_BOSS_ID_CHANGED = 8;

    public static final int RED_DOT_CHANGE = 10;

    public static final int BRAND_ADDED = 11;

    public static final int WX_SHARE_SUCCEED = 12;
    public static final int WX_SHARE_FAILED = 13;
    public static final int WX_SHARE_CANCLED = 14;
}
