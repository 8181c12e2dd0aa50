package com.belrolia.helpers.rpc;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One request: where it goes, what it sends, how its response is parsed and who is told.
 */
public class RPCInfo {

	/**
	 * Plain fields: set them before addRequest; the queue hand-off is what makes them visible to
	 * the worker.
	 */
	private String mUrl;
	private RPCRequest mRequest;
	private Class<? extends RPCResponse> mResponseClass;
	private RPCListener mListener;
	private RPCDataSendListener mSendListener;
	private byte[] mData;
	private Object mExtra;
	/**
	 * volatile: set from any thread, read on the worker and on the main thread.
	 */
	private volatile boolean mIsCanceled = false;

	public RPCInfo() {
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public RPCRequest getRequest() {
		return mRequest;
	}

	public void setRequest(RPCRequest request) {
		mRequest = request;
	}

	public Class<? extends RPCResponse> getResponseClass() {
		return mResponseClass;
	}

	public void setResponseClass(Class<? extends RPCResponse> responseClass) {
		mResponseClass = responseClass;
	}

	public RPCListener getListener() {
		return mListener;
	}

	/**
	 * @param listener
	 *            May be null when nobody wants the result.
	 */
	public void setListener(RPCListener listener) {
		mListener = listener;
	}

	public RPCDataSendListener getSendListener() {
		return mSendListener;
	}

	/**
	 * @param sendListener
	 *            May be null when no send progress is wanted.
	 */
	public void setSendListener(RPCDataSendListener sendListener) {
		mSendListener = sendListener;
	}

	/**
	 * Get the request body.
	 * @return Body bytes.
	 */
	public byte[] getData() {
		return mData;
	}

	public void setData(byte[] data) {
		mData = data;
	}

	/**
	 * Write the whole body to stream.
	 * @param stream
	 *            Output stream of the connection.
	 * @throws IOException
	 */
	public void writeDataToStream(OutputStream stream) throws IOException {
		// mData must be set; it is written in one call, so nothing here reports progress.
		stream.write(mData);
		stream.flush();
	}

	/**
	 * Get the object the caller attached to this request.
	 * @return Extra object.
	 */
	public Object getExtra() {
		return mExtra;
	}

	public void setExtra(Object extra) {
		mExtra = extra;
	}

	/**
	 * Cancel this request: no listener callback is delivered after this call.
	 */
	public void requestCancel() {
		// A running connection is not stopped; the manager checks this flag between steps and
		// drops the results.
		mIsCanceled = true;
	}

	public boolean isCanceled() {
		return mIsCanceled;
	}

}
