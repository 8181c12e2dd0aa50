package com.belrolia.helpers.rpc;

/**
 * Result of a request, delivered on the main thread; never called once the request is canceled.
 */
public interface RPCListener {

	/**
	 * Called when the response is received and parsed.
	 * @param info
	 *            The request.
	 * @param response
	 *            The parsed response.
	 */
	void onRequestOK(RPCInfo info, RPCResponse response);

	/**
	 * Called when the request fails.
	 * @param info
	 *            The request.
	 * @param e
	 *            The error.
	 */
	void onRequestError(RPCInfo info, Exception e);

}
