package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's message type. */
public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public interface IMediaObject {
	}
}
