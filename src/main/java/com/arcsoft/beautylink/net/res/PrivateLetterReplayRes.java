package com.arcsoft.beautylink.net.res;

/**
 * 回复BOSS私信
 * <p>
 * 说明：AppReplyMessage必填且不为空
 * 说明：AppReplyMessageType必需是1-3其中之一
 */
public class PrivateLetterReplayRes extends CommonRes {
}
