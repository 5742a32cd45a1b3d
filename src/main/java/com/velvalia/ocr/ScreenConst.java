/*
 * Reads the default display's size into static fields and scales pixel sizes by screen height
 * against a 480-pixel reference. init must run before screenAdapter, because SCREEN_HEIGHT starts
 * at 0 and every scaled size is 0 until then.
 */
package com.velvalia.ocr;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.velvalia.util.debug.JTLog;

public class ScreenConst
{

    public static final String TAG = "ScreenConst";
    public static final int DEFAULT_SCREEN_HEIGHT = 480;
    public static final float DEFAULT_SCREEN_DENSITY_SMALL = 1.4F;
    public static final float DEFAULT_SCREEN_DENSITY_LARGE = 1.6F;
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public static float density = 0.0F;

    public static int getScreenWidth(Context context)
    {
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // This queries the display on each call and does not update SCREEN_WIDTH.
        return display.getWidth();
    }

    public static void init(Context context)
    {
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        SCREEN_HEIGHT = display.getHeight();
        SCREEN_WIDTH = display.getWidth();
        JTLog.i("ScreenConst", (new StringBuilder("SCREEN_WIDTH:")).append(SCREEN_WIDTH).toString());
        JTLog.i("ScreenConst", (new StringBuilder("SCREEN_HEIGHT:")).append(SCREEN_HEIGHT).toString());
    }

    // 按屏幕高度相对480像素的比例换算尺寸
    public static int screenAdapter(int size)
    {
        // Multiplying before dividing keeps precision. Example: with a 800-pixel height, size 30
        // gives 30*800/480 = 50, and size 20 gives 33 after integer truncation.
        return (size * SCREEN_HEIGHT) / DEFAULT_SCREEN_HEIGHT;
    }
}
