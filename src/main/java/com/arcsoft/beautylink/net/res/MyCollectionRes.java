package com.arcsoft.beautylink.net.res;

/**
 * 加入收藏
 */
public class MyCollectionRes extends CommonRes {
}
