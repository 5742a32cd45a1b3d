/*
 * Decodes a Base64 image from a push result and shows it as a full-width overlay window at the
 * bottom of the screen, on its own thread with a prepared Looper.
 * SimplePushClient.showBottomBanner starts one such thread per banner after its overlay-permission
 * check. Each run first calls owner.removeBanner so an earlier banner is taken down, then stores
 * the new view in owner.bannerView, which removeBanner reads later. Tapping the banner opens the
 * push's url, if it has one, and then removes the banner.
 */
package com.velvalia.hcicloudsdk.push;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import java.io.IOException;

/**
 * 悬浮条显示线程
 * 
 */
final class BannerThread extends Thread {

	/** 外部类的引用 */
	final SimplePushClient owner;

	/** 所要显示的内容 */
	private RecognizeResponse.RecognizeResult displayInfo;

	/**
	 * 构造函数，传入外部类的引用和要显示内容
	 */
	BannerThread(SimplePushClient owner, RecognizeResponse.RecognizeResult displayInfo) {
		this.owner = owner;
		this.displayInfo = displayInfo;
	}

	@Override
	@SuppressWarnings("deprecation")
    public final void run() {
		// 显示悬浮条逻辑
		final RecognizeResponse.Word word = displayInfo.getDisplayData().getInfo();
		// The stream field carries the banner image as Base64 text; when it is null or empty no
		// window is created and only an error is logged.
		String bannarImageBase64Str = word.getStream();
		if (!TextUtils.isEmpty(bannarImageBase64Str)) {
			// 解析图片
			byte[] buf = Base64.decode(bannarImageBase64Str, Base64.DEFAULT);
			Bitmap image = BitmapFactory.decodeByteArray(buf, 0, buf.length);

			// A Looper is prepared on this worker thread so the window and click listener created
			// below get a message loop; Looper.loop at the end blocks and keeps the thread serving
			// them.
			Looper.prepare();
			// 显示悬浮条
			owner.removeBanner();
			// 获取LayoutInflater
			LayoutInflater layoutInflater = (LayoutInflater) owner.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 解析悬浮框布局文件
			XmlResourceParser xmlParser = null;
			// The layout is read as compiled XML from the app's assets, and it must contain the
			// view tagged bottom_banner_image_tag that receives the decoded image below.
			try {
				xmlParser = owner.context
						.getAssets()
						.openXmlResourceParser(
								"assets/com_velvalia_hcicloudsdk/bottom_banner_layout.xml");
			} catch (IOException e) {
				e.printStackTrace();
			}
			owner.bannerView = layoutInflater.inflate(xmlParser, null);
			ImageView imageView = (ImageView) owner.bannerView
					.findViewWithTag("bottom_banner_image_tag");
			imageView.setImageBitmap(image);
			// A non-empty url opens in an ACTION_VIEW activity with FLAG_ACTIVITY_NEW_TASK, which
			// is required when starting an activity from a non-Activity context. The banner is
			// removed whether or not a url was present.
			owner.bannerView.setOnClickListener(new OnClickListener() {
				@Override
				public final void onClick(View v) {
					String bannerUrl = word.getUrl();
					if (!TextUtils.isEmpty(bannerUrl)) {
						Uri uri = Uri.parse(bannerUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(uri);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						owner.context.startActivity(intent);
					}
					owner.removeBanner();
				}
			});

			WindowManager windowManager = (WindowManager) owner.context
					.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			// TYPE_PHONE draws above other apps, which is why showBottomBanner checks
			// SYSTEM_ALERT_WINDOW before starting this thread; FLAG_NOT_FOCUSABLE leaves key input
			// to the windows underneath.
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			layoutParams.format = PixelFormat.RGB_888;
			layoutParams.flags = LayoutParams.FLAG_HARDWARE_ACCELERATED | LayoutParams.FLAG_NOT_FOCUSABLE;
			layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
			// x is half the display width, for example 540 on a display 1080 pixels wide; y of 0
			// keeps the window on the bottom edge given BOTTOM gravity.
			layoutParams.x = windowManager.getDefaultDisplay().getWidth() / 2;
			layoutParams.y = 0;
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.height = LayoutParams.WRAP_CONTENT;

			// 设置好悬浮条显示参数后，添加显示
			windowManager.addView(owner.bannerView, layoutParams);

			// The loop blocks here for the life of the thread so the banner's click events keep
			// being dispatched.
			Looper.loop();
		} else {
			Log.e(TAG, "bannarImageBase64Str is empty");
		}
	}

	/** 定义TAG的常量 */
	private static final String TAG = "TxSimplePush";
}
