package com.belrolia.helpers.rpc;

import android.os.Handler;
import android.os.Looper;

import com.belrolia.helpers.utils.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queue of requests served by worker threads. Each worker takes a request, opens its connection,
 * sends its body and reads the whole response, calling the hooks of the subclass on the way. The
 * subclass reports results through the handle*OnUIThread methods, which post to the main thread
 * and drop anything for a canceled request.
 */
public abstract class RPCInfoManager {

	// Several requests run at once: the app starts a few together, and an upload can take long.
	private static final int WORKER_COUNT = 3;

	/**
	 * Unbounded, so addRequest never blocks. Requests start in order, but three run at once, so
	 * they may finish out of order.
	 */
	private final LinkedBlockingQueue<RPCInfo> mQueue = new LinkedBlockingQueue<RPCInfo>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public RPCInfoManager() {
		for (int i = 0; i < WORKER_COUNT; i++) {
			// Each manager starts its own workers; they stop only when interrupted, which nothing
			// here does.
			Thread worker = new Thread("RPCWorker-" + i) {
				@Override
				public void run() {
					while (true) {
						try {
							processRPCInfo(mQueue.take());
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			};
			// Daemon, so idle workers never keep the process alive.
			worker.setDaemon(true);
			worker.start();
		}
	}

	/**
	 * Queue a request.
	 * @param info
	 *            The request.
	 * @return The same request.
	 */
	public RPCInfo addRequest(RPCInfo info) {
		// Callable from any thread; adding the same info twice runs it twice.
		mQueue.add(info);
		return info;
	}

	private void processRPCInfo(RPCInfo info) {
		// A request canceled while queued ends here with no callback at all.
		if (info.isCanceled()) {
			return;
		}
		HttpURLConnection urlConnection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			onRPCInfoTaken(info);
			urlConnection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
			onUrlConnectionOpened(info, urlConnection);
			// onUrlConnectionOpened decides; requests with no body leave doOutput unset.
			if (urlConnection.getDoOutput()) {
				outputStream = urlConnection.getOutputStream();
				sendData(info, urlConnection, outputStream);
				// Closed before getInputStream so that the body is complete before the response is
				// read.
				outputStream.close();
			}
			// Throws for HTTP error statuses, so those reach onGetError without the response body.
			inputStream = urlConnection.getInputStream();
			// The whole response is held in memory.
			byte[] data = StreamUtils.readAllBytes(inputStream);
			// A request canceled during the transfer still has its data read, but the data is
			// dropped.
			if (!info.isCanceled()) {
				onGetData(info, data);
			}
		} catch (Throwable t) {
			// An Error (e.g. out of memory on a big upload) is reported like any other failure,
			// so the caller still hears back and the worker keeps running.
			if (!info.isCanceled()) {
				onGetError(info, t instanceof Exception ? (Exception) t : new Exception(t));
			}
		} finally {
			// Closed again here so that a failure mid-send still releases both streams and the
			// connection.
			StreamUtils.tryCloseOutputStream(outputStream);
			StreamUtils.tryCloseInputStream(inputStream);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	/**
	 * Called on the worker thread when a request is taken, before connecting.
	 * @param info
	 *            The request.
	 * @throws Exception
	 */
	protected void onRPCInfoTaken(RPCInfo info) throws Exception { }

	/**
	 * Called on the worker thread when the connection is opened, before connecting; set it up
	 * here. The body is sent only if doOutput is set.
	 * @param info
	 *            The request.
	 * @param urlConnection
	 *            The connection.
	 * @throws Exception
	 */
	protected abstract void onUrlConnectionOpened(RPCInfo info, HttpURLConnection urlConnection) throws Exception;

	/**
	 * Called on the worker thread to send the body.
	 * @param info
	 *            The request.
	 * @param urlConnection
	 *            The connection.
	 * @param stream
	 *            Output stream of the connection, closed by the caller.
	 * @throws Exception
	 */
	protected abstract void sendData(RPCInfo info, HttpURLConnection urlConnection, OutputStream stream) throws Exception;

	/**
	 * Called on the worker thread with the whole response body. An exception thrown here goes to
	 * onGetError.
	 * @param info
	 *            The request.
	 * @param data
	 *            The response body.
	 * @throws Exception
	 */
	protected abstract void onGetData(RPCInfo info, byte[] data) throws Exception;

	/**
	 * Called on the worker thread when the request fails and is not canceled.
	 * @param info
	 *            The request.
	 * @param e
	 *            The error.
	 */
	protected abstract void onGetError(RPCInfo info, Exception e);

	/**
	 * Post onRequestOK to the main thread.
	 * @param info
	 *            The request.
	 * @param response
	 *            The parsed response.
	 */
	protected void handleOKOnUIThread(final RPCInfo info, final RPCResponse response) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Cancel is checked again on the main thread, since it may come after posting; the
				// listener is also read at run time.
				RPCListener listener = info.getListener();
				if (!info.isCanceled() && listener != null) {
					listener.onRequestOK(info, response);
				}
			}
		});
	}

	/**
	 * Post onRequestError to the main thread.
	 * @param info
	 *            The request.
	 * @param e
	 *            The error.
	 */
	protected void handleErrorOnUIThread(final RPCInfo info, final Exception e) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				RPCListener listener = info.getListener();
				if (!info.isCanceled() && listener != null) {
					listener.onRequestError(info, e);
				}
			}
		});
	}

	/**
	 * Post onDataSended to the main thread.
	 * @param info
	 *            The request.
	 * @param sentBytes
	 *            Bytes sent so far.
	 * @param totalBytes
	 *            Size of the whole body.
	 */
	protected void handleDataSendOnUIThread(final RPCInfo info, final int sentBytes, final int totalBytes) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Same checks as handleOKOnUIThread, so progress posted before a cancel is
				// dropped.
				RPCDataSendListener listener = info.getSendListener();
				if (!info.isCanceled() && listener != null) {
					listener.onDataSended(info, sentBytes, totalBytes);
				}
			}
		});
	}

}
