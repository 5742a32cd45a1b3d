/*
 * Shows a full-screen, portrait, title-less help screen: a swipeable pager of six image pages, a
 * circle page indicator and a back button. Every layout, view id and drawable is looked up by name
 * through ResourceHelper at run time, so each name used here must match a resource in the app.
 */
package com.velvalia.hcicloudui.ocr;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velvalia.android.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.HelpCloseClickListener;
import unnamed.HelpPagerAdapter;
import unnamed.ResourceHelper;

public class OCRHelpActivity extends Activity {
	/**
	 * Drawable names, one per help page and in page order; adding a name here adds a page.
	 */
	private static final String[] helpPageNames = { "hcicloud_ocr_help_1",
			"hcicloud_ocr_help_2",
			"hcicloud_ocr_help_3",
			"hcicloud_ocr_help_4",
			"hcicloud_ocr_help_5",
			"hcicloud_ocr_help_6" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why the window is
		// configured first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(ResourceHelper.getLayoutId(getApplicationContext(), "hcicloud_ocr_activity_help"));

		ImageButton btn = (ImageButton) findViewById(ResourceHelper.getViewId(getApplicationContext(), "btn_help_back")); 
		btn.setOnClickListener(new HelpCloseClickListener(this));

		// 添加帮助页面
		ViewPager viewPager = (ViewPager) findViewById(ResourceHelper.getViewId(getApplicationContext(), "id_vp_intro")); 
		List<ImageView>pages = new ArrayList<ImageView>(); 

		for (String path : helpPageNames) {
			LayoutInflater inflater = getLayoutInflater();
			// Each page inflates its own view with no parent, and the layout's root must be an
			// ImageView for the cast below.
			View view = inflater.inflate(ResourceHelper.getLayoutId(getApplicationContext(), "hcicloud_ocr_view_flip_help_page"), null);
			ImageView imageView = (ImageView) view;
			imageView.setImageResource(ResourceHelper.getDrawableId(getApplicationContext(), path));
			pages.add(imageView); 
		}
		viewPager.setAdapter(new HelpPagerAdapter(this, pages));
		
		CirclePageIndicator indicator =
				(CirclePageIndicator)findViewById(ResourceHelper.getViewId(getApplicationContext(), "id_page_indicator"));
		// The indicator's dots use the normal and highlight drawables and are then bound to the
		// pager that already has its pages.
		indicator.setCircleImageResIds(ResourceHelper.getDrawableId(getApplicationContext(), "hcicloud_ocr_page_indicator_normal"),
				ResourceHelper.getDrawableId(getApplicationContext(), "hcicloud_ocr_page_indicator_highlight"));
		indicator.setViewPager(viewPager);
	}

}
