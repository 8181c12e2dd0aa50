package com.belrolia.helpers.rpc;

/**
 * Base of every request body. It declares no fields, so Gson serializes only the subclass's own
 * members.
 */
public abstract class RPCRequest {

	/**
	 * Empty; each subclass carries every field a request sends.
	 */
	public RPCRequest() {
	}

}
