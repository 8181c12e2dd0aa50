package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's response type: 0 sent, -2 cancelled, -3 failed. */
public class BaseResp {
	public int errCode;
}
