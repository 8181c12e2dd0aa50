/*
 * Carries raw bytes; extends RPCRequest directly, so lacks CommonReq's Sign and AppKey.
 */
package com.arcsoft.beautylink.net.req;

import com.belrolia.helpers.rpc.RPCRequest;

import java.io.Serializable;

public class BinaryDataReq extends RPCRequest implements Serializable {
	public byte[] BinaryData;
}
