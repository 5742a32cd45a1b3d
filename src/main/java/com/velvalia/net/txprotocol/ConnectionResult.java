/*
 * Defines four integer result codes, counted up from a success value of zero.
 */
package com.velvalia.net.txprotocol;

public class ConnectionResult {
	public static int RESULT_SUCCESS = 0x00;
	public static int RESULT_NO_NETWORK = RESULT_SUCCESS + 1;
	public static int RESULT_BAD_REQUST = RESULT_SUCCESS + 2;
	public static int RESULT_XML_ERROR = RESULT_SUCCESS + 3;
}
