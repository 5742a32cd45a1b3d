package com.velvalia.hcicloudinput;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velvalia.selfupdate.UpdateCheck;

/**
 * 新版本说明: the version and notes of the newest version that the last update check found.
 */
public class NewVersionUpdateInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		// When this gives null, the page shows new_version_none rather than empty text.
		String notes = UpdateCheck.getNewVersionInfo(this);
		((TextView) findViewById(R.id.page_text)).setText(notes != null ? notes : getString(R.string.new_version_none));
	}
}
