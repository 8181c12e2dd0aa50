package com.belrolia.helpers.rpc;

/**
 * Progress of sending a request body, delivered on the main thread.
 */
public interface RPCDataSendListener {

	/**
	 * Called each time a part of the body is sent.
	 * @param info
	 *            The request.
	 * @param sentBytes
	 *            Bytes sent so far.
	 * @param totalBytes
	 *            Size of the whole body.
	 */
	void onDataSended(RPCInfo info, int sentBytes, int totalBytes);

}
