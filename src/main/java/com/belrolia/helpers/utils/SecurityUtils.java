package com.belrolia.helpers.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {
	/**
	 * Get MD5 bytes of specified range of array.
	 * @param bytes Array.
	 * @param start The first index of array to read.
	 * @param length The number of bytes to read.
	 * @return The message digest(MD5) of array or null if no MD5 algorithm exists.
	 */
	public static byte[] getMD5(byte[] bytes, int start, int length) {
		byte[] digest = null;
		try {
			// A fresh MessageDigest per call, so concurrent callers share no digest state.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(bytes, start, length);
			// Always 16 bytes when MD5 is available.
			digest = md5.digest();
		} catch (NoSuchAlgorithmException ex) {
			digest = null;
		}
		return digest;
	}
	
	/**
	 * Get MD5 bytes of array.
	 * @param bytes Array.
	 * @return The message digest(MD5) of array or null if no MD5 algorithm exists.
	 */
	public static byte[] getMD5(byte[] bytes) {
		return getMD5(bytes, 0, bytes.length);
	}

	/**
	 * Get MD5 string of specified range of array.
	 * @param bytes Array.
	 * @param start The first index of array to read.
	 * @param length The number of bytes to read.
	 * @param upperCase Use hexadecimal upper case or not.
	 * @return The message digest(MD5) string of array.
	 */
	public static String getMD5String(byte[] bytes, int start, int length, boolean upperCase) {
		byte[] md5 = getMD5(bytes, start, length);
		StringBuilder sb = new StringBuilder();
		for (byte b : md5) {
			// Masking keeps the byte unsigned, so byte -1 becomes 255 and prints "ff" rather than
			// "ffffffff".
			String hexString = Integer.toHexString(b & 0xFF);
			// Pads one-digit values, so 0x0a gives "a" and then "0a". The output is always 32 hex
			// chars.
			if (hexString.length() == 1) {
				sb.append('0');
			}
			sb.append(hexString);
		}
		return upperCase ? sb.toString().toUpperCase(Locale.getDefault())
				:sb.toString();
	}
	
	/**
	 * Get MD5 string of specified range of array.
	 * @param bytes Array.
	 * @param start The first index of array to read.
	 * @param length The number of bytes to read.
	 * @return The message digest(MD5) string of array.
	 */
	public static String getMD5String(byte[] bytes, int start, int length) {
		return getMD5String(bytes, start, length, false);
	}

	/**
	 * Get MD5 string of array.
	 * @param bytes Array.
	 * @param upperCase Use hexadecimal upper case or not.
	 * @return The message digest(MD5) string of array.
	 */
	public static String getMD5String(byte[] bytes, boolean upperCase) {
		return getMD5String(bytes, 0, bytes.length, upperCase);
	}
	
	/**
	 * Get MD5 string of array.
	 * @param bytes Array.
	 * @return The message digest(MD5) string of array.
	 */
	public static String getMD5String(byte[] bytes) {
		return getMD5String(bytes, 0, bytes.length, false);
	}
	
	/**
	 * Get MD5 string of string.
	 * @param string String.
	 * @param charset Charset.
	 * @return The message digest(MD5) string of string.
	 */
	public static String getMD5String(String string, Charset charset) {
		return getMD5String(string.getBytes(charset));
	}

	/**
	 * Get MD5 string of string.
	 * @param string String.
	 * @param charsetName Charset name.
	 * @return The message digest(MD5) string of string.
	 */
	public static String getMD5String(String string, String charsetName) {
		return getMD5String(string.getBytes(Charset.forName(charsetName)));
	}
	
	/**
	 * Get MD5 string of string.
	 * @param string String.
	 * @return The message digest(MD5) string of string.
	 */
	public static String getMD5String(String string) {
		// Uses the platform default charset, so the same text can hash differently where defaults
		// differ.
		return getMD5String(string.getBytes());
	}
	
	/**
	 * 3DES Encrypt.
	 * @param bytes Bytes to encrypt.
	 * @param keyBytes Key bytes.
	 * @return Encrypted bytes, or null on failure.
	 */
	public static byte[] desEncrypt(byte[] bytes, byte[] keyBytes) {
		byte[] rst = null;
		try {
			String Algorithm = "DESede";
			// keyBytes is not checked here. A key length DESede rejects makes init throw, and the
			// catch turns that into null.
			SecretKey deskey = new SecretKeySpec(keyBytes, Algorithm);
			// No mode or padding is given, so provider defaults apply. Decrypt must use the same
			// transformation string to read this output.
			Cipher c1 = Cipher.getInstance(Algorithm);
			c1.init(Cipher.ENCRYPT_MODE, deskey);
			rst = c1.doFinal(bytes);
		} catch (Exception ex) {
			rst = null;
		}
		return rst;
	}
	/**
	 * 3DES Decrypt.
	 * @param bytes Bytes to decrypt.
	 * @param keyBytes Key bytes.
	 * @return Decrypted bytes, or null on failure.
	 */
	public static byte[] desDecrypt(byte[] bytes, byte[] keyBytes) {
		byte[] rst = null;
		try {
			String Algorithm = "DESede";
			SecretKey deskey = new SecretKeySpec(keyBytes, Algorithm);
			Cipher c1 = Cipher.getInstance(Algorithm);
			c1.init(Cipher.DECRYPT_MODE, deskey);
			rst = c1.doFinal(bytes);
		} catch (Exception ex) {
			rst = null;
		}
		return rst;
	}
}
