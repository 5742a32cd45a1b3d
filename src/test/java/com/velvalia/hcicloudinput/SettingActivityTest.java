/*
 * Checks that SettingActivity's guide enables its steps from the input method state it reads when
 * it gains focus. Step 1 is enabled while the app's service is not enabled, step 2 once it is, and
 * complete once the service is also the default. A guide built after all this starts InputEasyPref
 * and finishes itself.
 */
package com.velvalia.hcicloudinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * Each step layout holds its own button_holder, so the button is looked up inside that step's
	 * view and not across the whole window.
	 */
	static Button step(SettingActivity guide, int id) {
		return (Button) guide.findViewById(id).findViewById(R.id.button_holder);
	}

	@Test
	public void theGuideShowsTheStepsFromWhetherTheKeyboardIsEnabledAndSelected() {
		SettingActivity guide = Robolectric.buildActivity(SettingActivity.class).setup().get();
		InputMethodManager imm = (InputMethodManager) guide.getSystemService(Context.INPUT_METHOD_SERVICE);
		Shadows.shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
				new InputMethodInfo("com.android.inputmethod.latin", "com.android.inputmethod.latin.LatinIME", "Latin", null)));
		// Focus is given again after every state change because the assertions expect the buttons
		// to follow it. Without the call the buttons would keep the state read before.
		guide.onWindowFocusChanged(true);
		Button step1 = step(guide, R.id.id_layout_step_1);
		Button step2 = step(guide, R.id.id_layout_step_2);
		Button complete = (Button) guide.findViewById(R.id.id_btn_complete);
		assertTrue(step1.isEnabled());
		assertFalse(step2.isEnabled());
		assertFalse(complete.isEnabled());
		step1.performClick();
		// Clicking step 1 opens the system input method settings.
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, Shadows.shadowOf(guide).getNextStartedActivity().getAction());

		Shadows.shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
				guide.getPackageName(), InputEasyService.class.getName(), "Alrilio", null)));
		guide.onWindowFocusChanged(true);
		assertEquals(guide.getString(R.string.activated), step1.getText().toString());
		assertFalse(step1.isEnabled());
		assertTrue(step2.isEnabled());
		assertFalse(complete.isEnabled());

		// Making the service the default is what turns on complete and relabels step 2.
		Settings.Secure.putString(guide.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
				guide.getPackageName() + "/" + InputEasyService.class.getName());
		guide.onWindowFocusChanged(true);
		assertEquals(guide.getString(R.string.switched), step2.getText().toString());
		assertTrue(complete.isEnabled());

		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(InputEasyPref.class.getName(),
				Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
