/*
 * Hashes a byte array with MD5 and returns the digest as lowercase hex text.
 */
package com.velvalia.net.utils;

import com.velvalia.util.debug.JTLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encoder
{

	private final static String TAG = Md5Encoder.class.getSimpleName();

	private static String toHexString(byte[] md5)
	{
		JTLog.v(TAG, "toMd5 size: " + md5.length);
		StringBuilder sb = new StringBuilder();
		for (final byte b : md5)
		{
			// Writes the high nibble, then the low nibble, each as one hex digit, so every byte
			// gives two characters. For example, 0x0A becomes "0a", and a 16-byte digest gives 32
			// characters.
			sb.append(Integer.toHexString((b & 0xF0) >> 4)).append(
					Integer.toHexString(0x0F & b));
		}
		return sb.toString();
	}

	public static String toMd5(byte[] stringBuf)
	{
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(stringBuf);
			return toHexString(md5.digest());
		} catch (NoSuchAlgorithmException e)
		{
			JTLog.v(TAG, "toMd5(): " + e);
			throw new RuntimeException(e);
		}
	}
}
