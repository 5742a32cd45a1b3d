package com.velvalia.hcicloudinput;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velvalia.selfupdate.SelfUpdateConfig;

/**
 * 关于: the app's logo, name, installed version and a line about it.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The version comes from SelfUpdateConfig and fills the about_version format string.
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version,
				SelfUpdateConfig.getVerName(this)));
	}
}
