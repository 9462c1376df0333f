/*
 * Turns a password into a text token by hashing its UTF-8 bytes with MD5, Base64-encoding the
 * digest in the URL-safe alphabet, and then substituting two characters.
 */
package com.caltalin.core.tools;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordEncoder {

	private static String base64(byte input[]) {
		return Base64.encodeToString(input, Base64.URL_SAFE);
	}

	/**
	 * The arrays are digested in order, as if they were one concatenated input.
	 */
	private static byte[] md5(byte[]... input) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.reset();
		for (byte[] bytes : input)
			md5.update(bytes);
		byte[] result = md5.digest();
		return result;
	}

	public static String encodePassword(String password) {
		String result = null;
		try {
			byte[] hash = md5(password.getBytes("UTF-8"));
			String tmp = base64(hash);
			// The 16-byte digest encodes to 24 characters that end in two '=' pads, and these
			// become '--'.
			result = tmp.replace('+', '*').replace('=', '-');
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Stays null if either checked exception was caught.
		return result;
	}

}
