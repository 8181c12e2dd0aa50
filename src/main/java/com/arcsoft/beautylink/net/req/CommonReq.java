/*
 * Abstract base that adds Sign and AppKey to RPCRequest.
 */
package com.arcsoft.beautylink.net.req;

import com.belrolia.helpers.rpc.RPCRequest;

import java.io.Serializable;

public abstract class CommonReq extends RPCRequest implements Serializable {
	public String Sign;
	public String AppKey;

	/**
	 * Empty hook; PrivateLetterReplayReq overrides it to encode Content.
	 */
	public void urlEncode() {
	}
}
