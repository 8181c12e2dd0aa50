/*
 * Codes the app compares against in data and push payloads, held as ints or strings: password,
 * booking, trial, gift, prize, task, user sex, job and brand states. Many status pairs use 5 for
 * the positive state and -5 or -10 for the negative one. Where a 0 exists, it marks a pending or
 * unset state, as in RESERVE_RESULT_PROCESSING, USER_SEX_NONE and JOB_NONE.
 */
package com.arcsoft.beautylink.app;

public class DataTypes {
    public static final int HAS_SRC_PASSWORD = 1;
    public static final int NOT_HAS_SRC_PASSWORD = -1;

    /**
     * The JPush message-type codes are strings, so they must be compared with equals, not ==.
     */
    public static final String JPUSH_PRIVATE_LETTER = "1001";
    public static final String JPUSH_RESERVE_DETAIL = "2001";
    public static final String JPUSH_INFO_DETAIL = "3001";
    public static final String JPUSH_GIFT_CERTIFICATE = "4001";
    public static final String JPUSH_MY_TASKS = "6001";
    public static final String JPUSH_MONEY_RETURN = "7001";
    public static final String JPUSH_MONEY_TTICKET = "7002";

    // 预约结果
    public static final int RESERVE_RESULT_PROCESSING = 0;
    public static final int RESERVE_RESULT_SUCCESS = 5;
    public static final int RESERVE_RESULT_FAIL = -5;

    public static final int BOSS_ID_CAN_NOT_REPLY = 0;
    public static final int BOSS_ID_CAN_REPLY = 1;



    public static final String WALLET_ITEM_INVITE_FRIEND = "1"; // 邀请好友
    public static final String WALLET_ITEM_SELLER_GIVE = "2"; // 品牌的赠送

    public static final String CATEGORY_CODE_FAQ = "QT0001";
    public static final String CATEGORY_CODE_BOOKING = "QT0002";
    public static final String CATEGORY_CODE_TRYING = "QT0003";

    public static final int BOOKING_STATE_ORDERD = 5;
    public static final int BOOKING_STATE_OVERDUE = -10;

    /**
     * These use the same values as the booking states, 5 and -10.
     */
    public static final int TRYING_STATE_ORDERD = 5;
    public static final int TRYING_STATE_OVERDUE = -10;

    /**
     * TASK_TYPE_GUA_GUA_LE shares "111" with PRIZE_TYPE_LI_PIN_QUAN, so only the field being read
     * tells them apart.
     */
    public static final String TASK_TYPE_GUA_GUA_LE = "111";
    public static final String TASK_TYPE_INVITE_GIFT = "115";
    public static final String TASK_TYPE_NEWER_TASK = "NEWER_TASK";

    public static final String IS_PERFECT_TASK = "5";
    public static final String IS_NOT_PERFECT_TASK = "10";

    public static final String PRIZE_TYPE_LI_PIN_QUAN = "111";
    public static final String PRIZE_TYPE_FU_WU_QUAN = "121";

    public static final String GIFT_STATUS_NOT_GET = "1";
    public static final String GIFT_STATUS_GET = "2";
    /**
     * These reuse "1" and "2" from the NOT_GET and GET pair above, so which meaning applies
     * depends on the field being compared.
     */
    public static final String GIFT_STATUS_NOT_USED = "1";
    public static final String GIFT_STATUS_USED = "2";

    public static final String PRIZE_ITEM_NOT_USED = "1";
    public static final String PRIZE_ITEM_USED = "2";

    public static final int USER_SEX_NONE = 0;
    public static final int USER_SEX_FEMALE = 5;
    public static final int USER_SEX_MALE = 10;

    public static final int COMPNAY_CUSTOMER_STATUS_ENABLED = 5; // 品牌客户(VIP)
    public static final int COMPNAY_CUSTOMER_STATUS_DISABLED = -5; // 非品牌客户(VIP)

    public static final int BRAND_TYPE_SINGLE = 5; // 单一品牌
    public static final int BRAND_TYPE_MULTI = 10; // 品牌连锁

    public static final int UNBIND_DEVICE_TOKEN = -5; // 解除绑定
    public static final int BIND_DEVICE_TOKEN = 5; // 保持绑定

    public static final int FAV_STATE_YES = 5;
    public static final int FAV_STATE_NO = -5;

    /**
     * The job codes run consecutively from 0 to 5, unlike the 0, 5, 10 steps of the sex codes.
     */
    public static final int JOB_NONE = 0;
    public static final int JOB_STUDENT = 1;
    public static final int JOB_WORKER = 2;
    public static final int JOB_FREE_JOB = 3;
    public static final int JOB_BOSS = 4;
    public static final int JOB_HOME_WOMEN = 5;

    public static final int USER_INFO_NOT_PERFERCT = 0; // 用户信息不完善
    public static final int USER_INFO_PERFERCT = 5; // 用户信息完善了
}
