/*
 * Looks up one column of a handshake response by its name.
 */
package com.velvalia.net.utils;

import com.velvalia.net.txprotocol.XmlColumnSet;
import com.velvalia.net.txprotocol.XmlShakeResSet;
import com.velvalia.util.debug.JTLog;

import java.util.List;

public class ShakeHandColumnParser
{
	private XmlShakeResSet mShakeResSet;

	public ShakeHandColumnParser(XmlShakeResSet shakeResSet)
	{
		this.mShakeResSet = shakeResSet;
	}

	/**
	 * Scans the columns in list order and returns the first whose name equals the argument
	 * exactly, case included. It returns null for a null name, a null response set, or no match.
	 */
	public XmlColumnSet parse(String strColumnName)
	{
		if (strColumnName == null)
		{
			return null;
		}

		if (mShakeResSet != null)
		{
			List<XmlColumnSet> listColumnSet = mShakeResSet.getListColumnSet();
			for (XmlColumnSet column : listColumnSet)
			{
				JTLog.i("ColumnParser", "this column name is :"
						+ column.getColumnName());
				if (column.getColumnName().equals(strColumnName))
				{
					return column;
				}
			}
		}

		return null;
	}
}
