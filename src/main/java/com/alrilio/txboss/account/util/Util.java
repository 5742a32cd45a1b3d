package com.alrilio.txboss.account.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.velvalia.net.utils.Md5Encoder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;

/**
 * Helpers of the SDK: request signing (random nonce, MD5), device facts for the device info
 * sent at init and register, and a plain POST.
 */
public final class Util {

	/**
	 * The 62 characters the nonce is drawn from.
	 */
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	private Util() {
	}

	/** A random string of 16 letters and digits (the nonceStr header). */
	public static String randomString() {
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		// 16 draws from 62 characters give about 95 bits of randomness.
		for (int i = 0; i < 16; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/** Lower-case hex MD5 of the UTF-8 bytes of text. */
	public static String MD5(String text) {
		return Md5Encoder.toMd5(text.getBytes(StandardCharsets.UTF_8));
	}

	public static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int screenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Total RAM in MB from /proc/meminfo, 0 when it can't be read. */
	public static int getTotalRamSize() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			for (String line; (line = reader.readLine()) != null;) {
				if (line.startsWith("MemTotal:")) {
					// MemTotal is in kB: "MemTotal: 3881508 kB" keeps the digits 3881508, which
					// /1024 turns into 3790 MB.
					return (int) (Long.parseLong(line.replaceAll("\\D", "")) / 1024);
				}
			}
		} catch (IOException | NumberFormatException e) {
			// unknown
		}
		// Reached when the file has no MemTotal line.
		return 0;
	}

	/** Total size of the data partition in MB. */
	public static int getTotalRomSize() {
		try {
			StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
			// A 64 GiB partition gives 68719476736 / 1048576 = 65536 MB, well within int range.
			return (int) (stat.getTotalBytes() / (1024 * 1024));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null becomes "" so callers never get null.
		return id == null ? "" : id;
	}

	/** The device ids below need permissions the app may lack: "" when refused or absent. */
	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static String getBluetoothAddress(Context context) {
		try {
			// A device without Bluetooth has no adapter and also gives "".
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			String address = adapter == null ? null : adapter.getAddress();
			return address == null ? "" : address;
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** POSTs body with the headers; the reply text, or null on any failure. */
	public static String post(String url, String body, Map<String, String> headers) {
		try {
			return new NetRequester().setUrl(url).setRequestMethod(NetRequester.RequestMethod.POST)
					.setPostBody(body).setHeaders(headers).requestText();
		} catch (InterruptedException | IOException e) {
			return null;
		}
	}
}
