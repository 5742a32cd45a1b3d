/*
 * Checks that SMSSkipAssistActivity, as soon as it starts, opens the messaging compose screen with
 * the tip_info text as the body and closes itself.
 */
package com.velvalia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.velvalia.hcicloudinput.R;

@RunWith(RobolectricTestRunner.class)
public class SMSSkipAssistActivityTest {
    @Test
    public void opensTheMessageScreenWithTheShareText() {
        SMSSkipAssistActivity activity = Robolectric.buildActivity(SMSSkipAssistActivity.class).setup().get();
        // setup() runs the whole start-up, so the view intent is already recorded as the next
        // started activity.
        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("vnd.android-dir/mms-sms", sent.getType());
        assertEquals(activity.getString(R.string.tip_info), sent.getStringExtra("sms_body"));
        assertTrue(activity.isFinishing());
    }
}
