package com.velvalia.hcicloudinput;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 帮助: how to activate and use the keyboard.
 */
public class HelpWidget extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is a generic text page; only the help_text string gives it its content.
		setContentView(R.layout.text_page);
		((TextView) findViewById(R.id.page_text)).setText(R.string.help_text);
	}
}
