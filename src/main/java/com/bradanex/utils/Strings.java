/*
 * Decodes percent-encoded text as UTF-8 with URLDecoder, which also turns plus signs into spaces:
 * a%2Fb+c becomes a/b c.
 */
package com.bradanex.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Strings {

	public static String urlDecode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8.
			throw new IllegalStateException(e);
		}
	}
}
