/*
 * Checks the feedback screen's send button. Text made only of spaces is refused with the
 * feedback_empty toast and the screen stays open. Written text is sent and the screen finishes.
 * sent() confirms the sending by finding the exact log line the analytics call writes under the
 * MobclickAgent tag.
 */
package com.alrilio.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.velvalia.hcicloudinput.R;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
	/**
	 * Only an exact match on the whole message counts. With no log items for the tag the result is
	 * false.
	 */
	static boolean sent(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent"))
			if (item.msg.equals("onEvent feedback: " + text))
				return true;
		return false;
	}

	@Test
	public void anEmptyFeedbackIsRefusedAWrittenOneIsSent() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText content = (EditText) feedback.findViewById(R.id.feedback_content);
		// Three spaces are refused like empty text, which shows the check ignores surrounding
		// whitespace.
		content.setText("   ");
		feedback.findViewById(R.id.feedback_send).performClick();
		assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		content.setText("手写识别很准");
		feedback.findViewById(R.id.feedback_send).performClick();
		assertTrue(sent("手写识别很准"));
		assertTrue(feedback.isFinishing());
	}
}
