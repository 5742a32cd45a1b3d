package com.velvalia.net.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

public class NetTools
{
	public static Bitmap getThumbBitmap(String file, int pixels)
	{
		// Load the bitmap bounds without loading the whole bitmap
		// in memory.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outHeight = pixels;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);

		// Round the height ratio up to get the sample size.
		options.inJustDecodeBounds = false;
		// Works in tenths to round the height ratio up. For example, height 250 and pixels 100
		// give 25, then 35, then sample size 3. A remainder below one tenth is not rounded up.
		int nRatio10 = (options.outHeight * 10) / pixels;
		if (nRatio10 % 10 != 0)
		{
			nRatio10 += 10;
		}
		nRatio10 = nRatio10 / 10;
		// The sample size is never below 1.
		options.inSampleSize = (nRatio10 > 0) ? nRatio10 : 1;

		// As BitmapFactory optimize the image size to two to the power
		// of x, and the requirement needs the size as given, we must
		// create a new bitmap and load it to the required size.
		Bitmap bitmap = BitmapFactory.decodeFile(file, options);

		// The result is always pixels × pixels, whatever the source's aspect ratio.
		bitmap = Bitmap.createScaledBitmap(bitmap, pixels, pixels, true);

		return bitmap;
	}

	/**
	 * Parse a string color value to a corresponding int value.
	 * 
	 * @param color
	 *            The string color value.
	 * @return The int value of the string color.
	 */
	public static int parseColor(String color)
	{
		// Adds the '#' that Color.parseColor requires, so "ff0000" becomes "#ff0000". An empty
		// string fails at charAt(0).
		if (color.charAt(0) != '#')
		{
			color = "#" + color;
		}

		return Color.parseColor(color);
	}
}
