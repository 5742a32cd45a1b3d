/*
 * Opens the system SMS composer prefilled with the tip_info text, shows a toast if that fails,
 * then closes itself in either case.
 */
package com.velvalia.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.R;

public class SMSSkipAssistActivity extends Activity {
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxentryactivity_layout);
		try{
		    Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.setType("vnd.android-dir/mms-sms");
		    intent.putExtra("sms_body", this.getString(R.string.tip_info));
		    startActivity(intent);
		} catch(Exception e){
			// The toast says that SMS is not supported.
			Toast.makeText(this, new StringBuffer("不支持短信功能！"),
					Toast.LENGTH_SHORT).show();
		}
		// Runs after both paths, so this activity only relays to the composer and never stays
		// open.
		finish();
	}
}
