package com.belrolia.helpers.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * URL encoding and decoding (UTF-8) of texts and objects.
 */
public class EnDeCodeUtils {
	/**
	 * An object whose texts arrive URL encoded and can decode them itself.
	 */
	public interface URLDecodeAble {
		/**
		 * Decode the URL encoded texts of this object.
		 */
		void urlDecode();
	}

	/**
	 * URL encode a text with UTF-8, spaces become "+".
	 * @param s Text to encode.
	 * @return Encoded text, or null if s is null.
	 */
	public static String urlEncode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			// UTF-8 is always supported, so this catch only satisfies the checked exception; s
			// comes back unencoded.
			return s;
		}
	}

	/**
	 * URL decode a text with UTF-8, "+" becomes a space.
	 * @param s Text to decode.
	 * @return Decoded text, s itself if it is not well encoded, or null if s is null.
	 */
	public static String urlDecode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			// Same reason as in urlEncode; s comes back undecoded.
			return s;
		} catch (IllegalArgumentException ex) {
			// A malformed "%" sequence.
			return s;
		}
	}

	/**
	 * Let every object of a list decode its texts.
	 * @param list The list, may be null or hold nulls.
	 */
	public static void urlDecodeList(List<? extends URLDecodeAble> list) {
		if (list == null) {
			return;
		}
		for (URLDecodeAble item : list) {
			if (item != null) {
				// Each item decodes itself in place; calling this twice calls urlDecode twice.
				item.urlDecode();
			}
		}
	}
}
