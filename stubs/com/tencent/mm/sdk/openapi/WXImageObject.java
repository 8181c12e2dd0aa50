package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's image object. */
public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;
}
