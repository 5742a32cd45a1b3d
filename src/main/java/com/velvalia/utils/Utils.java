/*
 * Static helpers for images, UI and the device: square bitmap thumbnails decoded at a reduced
 * sample size, a repositioned toast, dp and pixel conversion, network and storage checks, file
 * name and number parsing, stream copying, app version lookup, and a reflection patch for
 * PopupWindow below API 14. The methods do not call one another, and failures in copying,
 * reflection and version lookup are printed or logged and turned into a default result.
 */
package com.velvalia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velvalia.util.debug.JTLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class Utils {
	
	public static final String TAG = "Utils";

	/**
	 * 缩略图的高度
	 */
	private static final int VIEW_THUMB_ORDINATE = 44;

	/**
	 * 未定义值
	 */
	private static final String STRING_VALUE_UNDEFINED = "ValueUndefined";

	/**
	 * 取得指定边长的正方形缩略图
	 * 
	 * @param path
	 * @param height
	 * @return
	 */
	public static Bitmap getThumbBitmap(String path, int height) {
		// Decodes twice: the bounds-only pass fills outHeight, which sets the sample size for the
		// real decode, and the result is then stretched to a height-by-height square whatever its
		// aspect ratio.
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.outHeight = height;
		ops.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, ops);
		ops.inJustDecodeBounds = false;
		// The sample size is outHeight/height rounded up at the tenths digit: outHeight 100 and
		// height 44 give 22, then 32, then 3, while outHeight 89 gives 20 and stays 2.
		int scale = 10 * ops.outHeight / height;
		if ((scale % 10) != 0) {
			scale += 10;
		}
		scale /= 10;
		// Keeps the sample size at least 1, as when outHeight is 0.
		if (scale <= 0) {
			scale = 1;
		}
		ops.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(path, ops);
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, height, height, true);
	}

	/**
	 * 取得缩略图
	 * 
	 * @param decodeByte
	 * @return
	 */
	public static Bitmap getThumbBitmap(byte[] decodeByte) {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.outHeight = VIEW_THUMB_ORDINATE;
		ops.inJustDecodeBounds = true;
		// Same two-pass sampling as the path overload, with VIEW_THUMB_ORDINATE as the side; the
		// decoded size is logged before scaling.
		BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length, ops);
		ops.inJustDecodeBounds = false;
		int scale = 10 * ops.outHeight / VIEW_THUMB_ORDINATE;
		if ((scale % 10) != 0) {
			scale += 10;
		}
		scale /= 10;
		if (scale <= 0) {
			scale = 1;
		}
		ops.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeByteArray(decodeByte, 0,
				decodeByte.length, ops);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		JTLog.i(TAG, "Image Width = " + width);
		JTLog.i(TAG, "Image Height = " + height);
		return Bitmap.createScaledBitmap(bitmap, VIEW_THUMB_ORDINATE,
				VIEW_THUMB_ORDINATE, true);
	}

	/**
	 * 显示提示信息
	 */
	public static void showToast(Context context, String text) {

		final int TOAST_GRAVITY_Y = 150;// Y轴位置

		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// The default toast view is wrapped in a horizontal LinearLayout, and the toast is then
		// placed top-centre, 150 pixels down.
		View view = toast.getView();
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.addView(view);
		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,
				TOAST_GRAVITY_Y);
		toast.show();
	}

	/**
	 * dp转px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 11 dp at density
		// 1.5 is 16.5, plus 0.5 is 17.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px转dp
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 判断当前设备是否打开网络联接
	 * 
	 * @Title: isNetworkAvaliable
	 * @Description: 判断当前设备是否打开网络联接
	 * @param context
	 * @return boolean
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Only a connected Wi-Fi or mobile network counts; connected networks of other
					// types are skipped.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						if (info[i].getType() == ConnectivityManager.TYPE_WIFI) {
							return true;
						}

						if (info[i].getType() == ConnectivityManager.TYPE_MOBILE) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * 判断是否是检查指定的文件扩展名
	 * 
	 * @param fileName
	 * @param checkExt
	 * @return
	 */
	public static boolean checkFileExt(String fileName, String checkExt) {
		boolean result = false;
		// The last dot is used, so "a.b.txt" has extension "txt".
		int dotIndex = fileName.lastIndexOf('.');
		// A name with no dot has no extension and gives false; a null fileName throws
		// NullPointerException.
		if (dotIndex != -1) {
			// 不能处于最后一个下标，即点之后还有字符串
			if (dotIndex < fileName.length() - 1) {
				// 获取后缀名
				String ext = fileName.substring(dotIndex + 1);
				// 忽略大小写判断
				if (checkExt.equalsIgnoreCase(ext)) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * 是否是数字
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isNumber(String value) {
		boolean result = false;

		// Null gives false, but the empty string gives true because the loop never runs; only
		// ASCII digits pass, so "-1" and "1.5" give false.
		if (value != null) {
			result = true;
			for (int i = 0; i < value.length(); i++) {
				// 如果码值大于'9' (character nine) 或码值小于 '0' (character zero)
				if ((value.charAt(i) > '9') || (value.charAt(i) < '0')) {
					result = false;
					break;
				}
			}
		}

		return result;
	}

	public static int parseColor(String colorHex) {
		// A missing '#' is added so "FF0000" and "#FF0000" both parse; an empty string throws at
		// charAt(0), and Color.parseColor throws IllegalArgumentException on text it cannot read.
		if (colorHex.charAt(0) != '#') {
			colorHex = "#" + colorHex;
		}

		return Color.parseColor(colorHex);
	}

	/**
	 * 获取外部存储路径
	 * 
	 * @return 外部存储路径，未挂载时为null
	 */
	public static String getExternalStoragePath() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return Environment.getExternalStorageDirectory().getPath();

		} else {
			return null;
		}

	}

	/**
	 * 移动文件
	 * 
	 * @param input
	 * @param output
	 */
	public static void moveFile(InputStream input, OutputStream output) {
		// Copies in 1024-byte chunks and closes both streams only after the whole copy; any
		// exception is printed and swallowed, so callers cannot tell a failed copy from a finished
		// one.
		try {
			byte[] buffer = new byte[1024];
			int readLen;
			while ((readLen = input.read(buffer)) != -1) {
				output.write(buffer, 0, readLen);
				output.flush();
			}

			input.close();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得文件名（不带扩展名）
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getFileNameNoExt(String fileName) {
		String name = "";
		// Cut at the last dot, so "a.b.txt" gives "a.b".
		int dotIndex = fileName.lastIndexOf('.');
		// A leading dot, as in ".config", gives an empty name.
		if (dotIndex != -1) {
			name = fileName.substring(0, dotIndex);
		} else {
			name = fileName;
		}

		return name;
	}

	public static int getPixelSize(Context context, String dip) {
		String value = "";
		int length = dip.length();
		int endIndex;
		// Only the leading digits are used: "12dip" gives 12, which at density 2 becomes 24
		// pixels; text that starts with a non-digit leaves value empty and parseInt throws
		// NumberFormatException.
		for (endIndex = 0; endIndex < length; endIndex++) {
			if ((dip.charAt(endIndex) >= '0') && (dip.charAt(endIndex) <= '9')) {
				continue;
			}

			break;
		}

		value = dip.substring(0, endIndex);
		int pixel = Integer.parseInt(value);

		float density = context.getResources().getDisplayMetrics().density;

		pixel = (int) (pixel * density + 0.5f);

		return pixel;
	}

	private static final int FIX_POPUP_VERSION = 14;

	/**
	 * API 14 以下替换 PopupWindow 的滚动监听，锚点已被回收时不再回调原监听
	 * 
	 * @param window
	 */
	public static void fixPopupWindow(final PopupWindow window) {

		if (Build.VERSION.SDK_INT >= FIX_POPUP_VERSION) {
			return;
		}

		try {

			// Reads the private PopupWindow fields mAnchor and mOnScrollChangedListener by
			// reflection; if either is absent, the exception is printed and the window is left
			// unchanged.
			final Field fAnchor = PopupWindow.class.getDeclaredField("mAnchor");
			fAnchor.setAccessible(true);

			Field fListener = PopupWindow.class
					.getDeclaredField("mOnScrollChangedListener");
			fListener.setAccessible(true);

			final OnScrollChangedListener originalListener = (OnScrollChangedListener) fListener
					.get(window);

			// On every scroll the wrapper reads mAnchor again and forwards to the listener
			// captured at patch time only while the weak reference still holds the anchor view.
			OnScrollChangedListener listener = new OnScrollChangedListener() {

				@Override
				public void onScrollChanged() {
					try {
						WeakReference mAnchor = (WeakReference) fAnchor
								.get(window);
						if (mAnchor != null && mAnchor.get() != null) {
							originalListener.onScrollChanged();
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			};

			fListener.set(window, listener);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * APP版本号
	 */
	public static int getAppVersionCode(Context context) {
		// Stays 0 if getPackageInfo throws.
		int versionCode = 0;

		String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);

			versionCode = packageInfo.versionCode;
		} catch (Exception e1) {
			JTLog.e(TAG, "Get PackageInfo Exception: " + e1);
		}

		return versionCode;
	}

	public static String getAppVersionName(Context context) {
		String versionName = STRING_VALUE_UNDEFINED;

		String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);

			versionName = packageInfo.versionName;
		} catch (Exception e1) {
			JTLog.e(TAG, "Get PackageInfo Exception: " + e1);
		}

		return versionName;
	}
}
