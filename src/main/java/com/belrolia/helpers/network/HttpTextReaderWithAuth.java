package com.belrolia.helpers.network;

import android.util.Base64;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Text reader that sends HTTP Basic authorization, one credential pair per queued URL in the same
 * order.
 */
public abstract class HttpTextReaderWithAuth extends HttpTextReader {

	private Queue<String> mUserInfos = new ConcurrentLinkedQueue<String>();
	private String mUserInfo;

	public HttpTextReaderWithAuth(Charset charset) {
		super(charset);
	}

	public HttpTextReaderWithAuth(String charsetName) {
		super(charsetName);
	}

	public HttpTextReaderWithAuth() {
		super();
	}

	/**
	 * Inherited method. Don't use this.
	 * @param url
	 *            Url of data.
	 */
	@Override
	public void addUrl(String url) {
		// Blocked because a URL without credentials would shift the credential queue against the
		// URL queue.
		throw new IllegalArgumentException("Use addUrl(String, ...).");
	}

	/**
	 * Must call before completed.
	 * @param url
	 *            Url of data.
	 * @param username
	 *            User name.
	 */
	public void addUrl(String url, String username, String password) {
		if (username == null || password == null) {
			throw new NullPointerException("Parameters can not be null.");
		}
		super.addUrl(url);
		// Example: user "a" with password "b" is stored as "a:b".
		mUserInfos.add(username + ":" + password);
	}

	@Override
	public void onStartNew() throws Exception {
		// Popped once per URL so the credentials stay aligned with the URL being fetched.
		mUserInfo = mUserInfos.poll();
	}

	@Override
	public void onStartConnect(HttpURLConnection conection) throws Exception {
		byte[] userInfoBuffer = mUserInfo.getBytes("utf-8");
		// NO_WRAP, as a header value must not end in a line break.
		String userInfoBase64 = Base64.encodeToString(userInfoBuffer, Base64.NO_WRAP);
		conection.addRequestProperty("Authorization", "Basic " + userInfoBase64);
	}

}
