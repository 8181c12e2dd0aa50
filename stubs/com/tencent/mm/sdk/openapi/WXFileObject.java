package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's file object. */
public class WXFileObject implements WXMediaMessage.IMediaObject {
	public String filePath;
}
