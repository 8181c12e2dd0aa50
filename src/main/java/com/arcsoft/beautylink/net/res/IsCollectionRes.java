package com.arcsoft.beautylink.net.res;

/**
 * 该产品是否已加入收藏
 */
public class IsCollectionRes extends CommonRes {

    /**
     *
     {
         "Result": 1,
         "Message": "",
         "IsCollection": "是否加入收藏 0-否；1-是；"
     }
     */

    /**
     * 是否加入收藏 0-否；1-是；
     */
    public int IsCollection;
}
