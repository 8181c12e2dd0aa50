package com.belrolia.helpers.rpc;

/**
 * Base of every response body. It declares no fields and keeps a public no-arg constructor, so
 * Gson and Java serialization can both create the Serializable subclasses.
 */
public abstract class RPCResponse {

	/**
	 * Empty; each subclass carries every field a response holds.
	 */
	public RPCResponse() {
	}

}
