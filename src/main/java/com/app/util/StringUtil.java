package com.app.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * String helpers: splitting, prefix test, phone number normalization and
 * form encoding.
 */
public final class StringUtil {

	private static final String HEX = "0123456789ABCDEF";

	/**
	 * Splits on a literal separator, keeping empty fields.
	 */
	public static Vector split(String s, String sep) {
		if (s == null) {
			return null;
		}
		Vector parts = new Vector();
		int start = 0;
		int index;
		while ((index = s.indexOf(sep, start)) != -1) {
			parts.addElement(s.substring(start, index));
			start = index + sep.length();
		}
		parts.addElement(s.substring(start));
		return parts;
	}

	public static boolean startsWith(byte[] data, byte[] prefix) {
		if (data == null || prefix == null || data.length < prefix.length) {
			return false;
		}
		for (int i = 0; i < prefix.length; i++) {
			if (data[i] != prefix[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Keeps the digits of a phone number and a leading '+'.
	 */
	public static String normalize(String phone) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < phone.length(); i++) {
			char c = phone.charAt(i);
			if (Character.isDigit(c) || (c == '+' && sb.length() == 0)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return the bytes as hexadecimal text
	 */
	public static String encode(byte[] data) {
		StringBuffer sb = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			sb.append(HEX.charAt((data[i] >> 4) & 0xF));
			sb.append(HEX.charAt(data[i] & 0xF));
		}
		return sb.toString();
	}

	/**
	 * @return the application/x-www-form-urlencoded body of the parameters,
	 *         followed by the query of the URL when there is one
	 */
	public byte[] encodeForm(Hashtable params, String query)
			throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		Enumeration keys = params.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(urlEncode(key.toString())).append('=')
					.append(urlEncode(params.get(key).toString()));
		}
		if (query != null && query.length() > 0) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(query);
		}
		return sb.toString().getBytes("UTF-8");
	}

	private static String urlEncode(String s)
			throws UnsupportedEncodingException {
		byte[] utf = s.getBytes("UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < utf.length; i++) {
			int c = utf[i] & 0xFF;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || "-_.*".indexOf(c) != -1) {
				out.write(c);
			} else if (c == ' ') {
				out.write('+');
			} else {
				out.write('%');
				out.write(HEX.charAt(c >> 4));
				out.write(HEX.charAt(c & 0xF));
			}
		}
		return new String(out.toByteArray());
	}
}
