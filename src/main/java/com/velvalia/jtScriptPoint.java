/*
 * Plain mutable pair of public int fields with no methods.
 */
package com.velvalia;

public class jtScriptPoint {
	public int x;										// 点的X坐标
	public int y;										// 点的Y坐标

}
