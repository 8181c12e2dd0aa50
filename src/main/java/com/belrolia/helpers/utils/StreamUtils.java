package com.belrolia.helpers.utils;

import com.belrolia.helpers.modules.GrowableByteArray;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * The utils to read or convert data from streams.
 */
public final class StreamUtils {
	/**
	 * Read all the bytes from stream.
	 * @param inputStream Stream to read.
	 * @param bufferSizeHint A hint of buffer size to reduce memory allocations.
	 * @return Array bytes of stream.
	 * @throws IOException Exceptions when read from stream.
	 */
	public static byte[] readAllBytes(InputStream inputStream, int bufferSizeHint)
			throws IOException {
		// bufferSizeHint must be positive. With 0, read returns 0 on every pass and the loop never
		// reaches -1.
		GrowableByteArray bytes = new GrowableByteArray(bufferSizeHint);
		byte[] temp = new byte[bufferSizeHint];
		while (true) {
			// A short read is normal; only -1 marks the end. The stream is not closed here, since
			// the caller owns it.
			int count = inputStream.read(temp);
			if (count == -1)
				break;
			bytes.add(temp, 0, count);
		}
		return bytes.getArray();
	}

	/**
	 * Read all the bytes from stream.
	 * @param inputStream Stream to read.
	 * @return Array bytes of stream.
	 * @throws IOException Exceptions when read from stream.
	 */
	public static byte[] readAllBytes(InputStream inputStream) throws IOException {
		return readAllBytes(inputStream, 1024 * 16);
	}

	/**
	 * Read all the text from input stream.
	 * @param inputStream Input stream.
	 * @param charset Text charset.
	 * @return Text from input stream.
	 * @throws IOException Exceptions when read from stream.
	 */
	public static String readAllText(InputStream inputStream, Charset charset)
			throws IOException {
		// Reads one char at a time until the end. The reader is not closed, so the caller's stream
		// stays open.
		InputStreamReader reader = new InputStreamReader(inputStream, charset);
		StringBuilder builder = new StringBuilder();
		while (true) {
			int read = reader.read();
			if (read == -1)
				break;
			builder.append((char) read);
		}
		return builder.toString();
	}
	/**
	 * Read all the text from input stream.
	 * @param inputStream Input stream.
	 * @return Text from input stream.
	 * @throws IOException Exceptions when read from stream.
	 */
	public static String readAllText(InputStream inputStream) throws IOException {
		return readAllText(inputStream, Charset.defaultCharset());
	}
	
	/**
	 * Read all lines from input stream.
	 * @param inputStream Input stream.
	 * @param charset Text charset.
	 * @return Lines from input stream.
	 * @throws IOException Exceptions when read from stream.
	 */
	public static String[] readAllLines(InputStream inputStream, Charset charset)
			throws IOException {
		InputStreamReader reader = new InputStreamReader(inputStream, charset);
		BufferedReader bufferedReader = new BufferedReader(reader);
		ArrayList<String> lines = new ArrayList<String>();
		while (true) {
			// readLine strips line terminators, so a trailing newline adds no empty last entry. An
			// empty stream gives an empty array.
			String tempString = bufferedReader.readLine();
			if (tempString == null) {
				break;
			}
			lines.add(tempString);
		}
		return lines.toArray(new String[0]);
	}
	
	/**
	 * Read all lines from input stream.
	 * @param inputStream Input stream.
	 * @return Lines from input stream.
	 * @throws IOException Exceptions when read from stream.
	 */
	public static String[] readAllLines(InputStream inputStream)
			throws IOException {
		return readAllLines(inputStream, Charset.defaultCharset());
	}

	/**
	 * Read specified count bytes from stream.
	 * @param inputStream Stream to read.
	 * @param count Bytes count.
	 * @return Array of bytes read.
	 * @throws IOException Exceptions when read from stream.
	 */
	public static byte[] readBytesByCount(InputStream inputStream, int count)
			throws IOException {
		byte[] bytes = new byte[count];
		int offset = 0;
		// read may return fewer bytes than asked for, so this loops until exactly count bytes are
		// in. A count of 0 returns an empty array without reading.
		while (offset != count) {
			int read = inputStream.read(bytes, offset, count - offset);
			if (read == -1) {
				// Thrown when the stream ends before count bytes arrive.
				throw new EOFException();
			}
			offset += read;
		}
		return bytes;
	}

	/**
	 * Try to close input stream.
	 * @param inputStream Input stream to close.
	 * @return true if input stream is closed.
	 */
	public static boolean tryCloseInputStream(InputStream inputStream) {
		boolean isClosed = false;
		// A null stream counts as not closed and returns false.
		if (inputStream != null) {
			try {
				inputStream.close();
				isClosed = true;
			} catch (Exception ex) {
				// Ignore ex.
			}
		}
		return isClosed;
	}

	/**
	 * Try to close output stream.
	 * @param outputStream Output stream to close.
	 * @return true if output stream is closed.
	 */
	public static boolean tryCloseOutputStream(OutputStream outputStream) {
		boolean isClosed = false;
		if (outputStream != null) {
			try {
				outputStream.close();
				isClosed = true;
			} catch (Exception ex) {
				// Ignore ex.
			}
		}
		return isClosed;
	}
	
}
