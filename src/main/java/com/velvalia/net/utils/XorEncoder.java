/*
 * Scrambles a string by XOR with a repeated base key and returns the bytes as colon-separated hex.
 */
package com.velvalia.net.utils;

public class XorEncoder
{
	private static final String TAG = "XorEncoder";	

	private static String BASE_KEY = "XOR_KEY_PLACEHOLDER";

	public static String Encode(String strValue)
	{		
		String strDestKey = getRepeatKey(strValue);
		String strEncodeValue = EncryptString(strValue, strDestKey);
		String strEncodeHex = stringToHex(strEncodeValue);

		return strEncodeHex;
	}

	private static String EncryptString(String serialString, String key)
	{
		byte[] bKey = key.getBytes();
		byte[] bSerial = serialString.getBytes();
		
		for (int i = 0; i < bSerial.length; i++) 
		{
			for (int j = 0; j < bKey.length; j++) 
			{
				// Every key byte is applied to each value byte in turn, so each byte ends up XORed
				// with the combined XOR of all key bytes.
				bSerial[i] = (byte)(bSerial[i] ^ bKey[j]);
			}
		}
		
		return new String(bSerial);
	}
	
	private static String getRepeatKey(String strValue)
	{
		String strKeyBuf = "";
		if (strValue.length() <= BASE_KEY.length()) {
			strKeyBuf = BASE_KEY;			
		}else{
			StringBuilder sb = new StringBuilder();
			// For a key of length L and a value of length 2L+3, this appends the key twice and
			// then its first 3 characters, giving a key of length 2L+3.
			int num = strValue.length() / BASE_KEY.length();
			
			for (int i = 0; i < num; i++) {
				sb.append(BASE_KEY);			
			}
			
			int numMod = strValue.length() % BASE_KEY.length();
			if (numMod != 0) {
				sb.append(BASE_KEY.substring(0, numMod));
			}
			
			strKeyBuf = sb.toString();
		}
		
		return strKeyBuf;
	}
	
	private static String stringToHex(String arg)
	{
		StringBuilder sb = new StringBuilder();
		byte[] b = arg.getBytes();
		for (int i = 0; i < b.length; i++) 
		{
			// There is no zero padding: byte 10 becomes "a:", and byte 200, stored as a negative
			// byte, prints as "c8:".
			sb.append(String.format("%x", b[i]) + ":");
		}
		
		return sb.toString();
	}
}
