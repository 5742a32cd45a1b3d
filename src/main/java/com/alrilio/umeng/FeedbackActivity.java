/*
 * Collects feedback text and an optional contact on one screen, sends them as a single analytics
 * event when the send button is pressed, and then closes. The resume and pause hooks report this
 * screen's sessions to the same analytics agent.
 */
package com.alrilio.umeng;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velvalia.hcicloudinput.R;

/**
 * 意见反馈: a text field, an optional contact and send. The text goes out through the analytics
 * service as the event "feedback"; an empty text is refused.
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	private EditText mContent;
	private EditText mContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		mContent = (EditText) findViewById(R.id.feedback_content);
		mContact = (EditText) findViewById(R.id.feedback_contact);
		findViewById(R.id.feedback_send).setOnClickListener(this);
	}

	public void onClick(View v) {
		// The text is trimmed first, so text made only of spaces counts as empty. The screen then
		// stays open and shows the hint.
		String content = mContent.getText().toString().trim();
		if (content.length() == 0) {
			Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		String contact = mContact.getText().toString().trim();
		// A non-empty contact is appended after a newline in the same event value. For example,
		// "too slow" with contact "12345" is sent as "too slow\n12345".
		MobclickAgent.onEvent(this, "feedback", contact.length() > 0 ? content + "\n" + contact : content);
		Toast.makeText(this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
		// The screen closes only after a send; refused empty text leaves both fields as they were.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
