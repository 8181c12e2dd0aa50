/*
 * Turns each fetched body into text: onGetData decodes the first getLength bytes of the data's
 * buffer with the charset picked by the constructor (the platform default when none is given) and
 * hands the resulting String to onTextReceived, which subclasses override.
 */
package com.belrolia.helpers.network;

import com.belrolia.helpers.modules.GrowableByteArray;

import java.nio.charset.Charset;

public abstract class HttpTextReader extends HttpDataGetter {

	private Charset mCharset;

	public HttpTextReader(Charset charset) {
		super();
		mCharset = charset;
	}

	public HttpTextReader(String charsetName) {
		this(Charset.forName(charsetName));
	}

	public HttpTextReader() {
		this(Charset.defaultCharset());
	}

	@Override
	public void onGetData(GrowableByteArray data) throws Exception {
		byte[] buffer = data.getArrayInternal();
		int length = data.getLength();
		String text = new String(buffer, 0, length, mCharset);
		onTextReceived(text);
	}

	public void onTextReceived(String text) throws Exception { }

}
