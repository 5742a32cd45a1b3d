/*
 * Robolectric tests that drive the real input service through ImeHost, pressing keys, swiping,
 * tapping the candidate bar and opening menus, then checking the editor text, the composing span,
 * the keyboard id and stored symbol counts. Each test builds its own ImeHost, so no service or
 * keyboard state carries over between tests, except where a test builds a second host on purpose.
 */
package com.velvalia.hcicloudinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.velvalia.function.RecordSymbolUsedTimes;
import com.velvalia.inputmethod.MyKeyboard;
import com.velvalia.inputmethod.MyKeyboardView;
import com.velvalia.inputmethod.OnKeyboardActionListener;
import com.velvalia.ocr.NewOcrActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InputEasyServiceTest {
	/**
	 * Fails on the first key that is not on show and names it in the message; keys are pressed in
	 * the order given.
	 */
	private static void press(ImeHost host, String... keys) {
		for (String key : keys) {
			assertTrue(key, host.press(key));
		}
	}

	@Test
	public void typesIntoTheEditor() throws Exception {
		ImeHost host = new ImeHost();
		assertTrue(host.menu("en26"));
		press(host, "h", "e", "l", "l", "o");
		assertEquals("hello", host.composing());
		assertTrue(host.candidates().contains("hello"));
		// After the commit key and a comma, the text reads "hello ," as asserted.
		press(host, "#-3", ",");
		assertEquals("hello ,", host.text());

		assertTrue(host.menu("cn26"));
		press(host, "n", "i", "h", "a", "o");
		// A negative x counts from the bar's right end, so this taps 5 px inside it.
		host.tapBar(-5); // all candidates, on the result keyboard
		assertEquals(KeyboardID.KEYBOARD_ID_MORE1, host.service.getKeyboardId());
		// Choosing 泥 for "ni" leaves "hao" composing behind it; the commit key then turns the
		// whole span into "泥好".
		press(host, "泥");
		assertEquals("泥hao", host.composing());
		press(host, "#-3");
		assertEquals("hello ,泥好", host.text());
	}

	@Test
	public void switchesKeyboardsAndStartsWithTheLastOne() throws Exception {
		ImeHost host = new ImeHost();
		assertEquals(KeyboardID.KEYBOARD_ID_9_PINYIN, host.service.getKeyboardId());
		press(host, "#-110"); // 123: the 9-key number pad
		assertEquals(KeyboardID.KEYBOARD_ID_9_NUMBER, host.service.getKeyboardId());
		press(host, "#-6");
		// Dragging from x=300 to x=20 is a leftward fling; the reverse swipe below returns to the
		// 9-key pinyin board.
		host.swipe(300, 100, 20, 100); // fling left: the next keyboard
		assertEquals(KeyboardID.KEYBOARD_ID_QWERTYCN, host.service.getKeyboardId());
		host.swipe(20, 100, 300, 100);
		assertEquals(KeyboardID.KEYBOARD_ID_9_PINYIN, host.service.getKeyboardId());
		// Each menu item is checked against its expected keyboard id in the same position of ids.
		String[] items = { "cn26", "en9", "en26", "hw", "whw", "cn9", "en26" };
		int[] ids = { 12, 8, 1, 5, 11, 10, 1 };
		for (int i = 0; i < items.length; i++) {
			assertTrue(items[i], host.menu(items[i]));
			assertEquals(items[i], ids[i], host.service.getKeyboardId());
		}
		press(host, "#-102", "#-6"); // symbols and back
		assertEquals(KeyboardID.KEYBOARD_ID_QWERTY, host.service.getKeyboardId());
		press(host, "#-103"); // Chinese: the last Chinese keyboard
		assertEquals(KeyboardID.KEYBOARD_ID_9_PINYIN, host.service.getKeyboardId());
		press(host, "英");
		// A new host starting on QWERTY shows that pressing "英" was saved as the last keyboard;
		// ImeHost clears only the cached singletons, not what they stored.
		assertEquals(KeyboardID.KEYBOARD_ID_QWERTY, new ImeHost().service.getKeyboardId());
	}

	@Test
	public void nineKeySyllableColumnScrollsWithinTheKeyboard() throws Exception {
		ImeHost host = new ImeHost();
		int height = host.inputView().getMeasuredHeight();
		press(host, "PQRS", "GHI", "ABC", "MNO");
		host.layout();
		assertEquals(height, host.inputView().getMeasuredHeight());
		MyKeyboardView column = (MyKeyboardView) host.inputView().findViewById(R.id.syllable_select_kb_view);
		List<String> syllables = InputEngineMgr.instance().mSyllabelList;
		// Syllable keys carry codes from 10000 upward in list order, so this finds the key for the
		// last syllable.
		MyKeyboard.Key last = column.getKeyboard().getKey(10000 + syllables.size() - 1);
		View scroll = (View) column.getParent();
		scroll.scrollTo(0, last.y); // as far as it goes
		int[] at = new int[2], parent = new int[2];
		scroll.getLocationInWindow(at);
		host.inputView().getLocationInWindow(parent);
		// Converts the key's position inside the scrolled column into input-view coordinates: the
		// scroll view's offset from the input view, plus the key's y in the content, minus the
		// scroll offset, plus half the key's height, giving the key's centre.
		float y = at[1] - parent[1] + last.y - scroll.getScrollY() + last.height / 2f;
		// Start and end points are equal, so the five-step swipe acts as a tap.
		host.swipe(at[0] - parent[0] + last.width / 2f, y, at[0] - parent[0] + last.width / 2f, y); // a tap
		assertEquals(syllables.get(syllables.size() - 1), host.composing().substring(0, 1));
	}

	/** MyKeyboardView.onKeyAction: which listener call each code range gets. */
	@Test
	public void keyCodesRouteByRange() throws Exception {
		ImeHost host = new ImeHost();
		// The codes come in pairs on either side of each routing boundary, plus 810/811 and -3.
		// The expected list shows 46 going to onKeyRelease, 47 and 128 to onText, 129 and 199 to
		// onKeyRelease, 200 and 9999 to onSymbolText, and 10000 to onKeyRelease.
		int[] codes = { 46, 47, 128, 129, 199, 200, 9999, 10000, 810, 811, -3 };
		// Eleven 100-px keys in a 1100-px layout fill exactly one row, so every key is reachable
		// at its own x.
		StringBuilder xml = new StringBuilder("<layout layoutwidth=\"1100\" layoutheight=\"100\"><row keywidth=\"100\" keyheight=\"100\">");
		for (int code : codes) {
			xml.append("<key keycode=\"" + code + "\" keytext=\"t" + code + "\" keylabel=\"k" + code + "\" />");
		}
		InputEasyKeyboard kb = new InputEasyKeyboard(99, host.service, xml.append("</row></layout>").toString());
		MyKeyboardView view = new MyKeyboardView(host.service);
		view.setKeyboard(kb);
		final List<String> calls = new ArrayList<String>();
		view.setKeyboardActionListener(new OnKeyboardActionListener() {
			public void onKeyRelease(int keyCode) {
				calls.add("key " + keyCode);
			}

			public void onText(String text) {
				calls.add("text " + text);
			}

			public void onSymbolText(MyKeyboard.Key key) {
				calls.add("symbol " + key.text);
			}
		});
		for (int i = 0; i < codes.length; i++) {
			MyKeyboard.Key key = kb.getKey(codes[i]);
			long t = 0;
			// Actions 0 and 1 are ACTION_DOWN and ACTION_UP, placed 1 px inside the key's top-left
			// corner.
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, key.x + 1, key.y + 1, 0));
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 1, key.x + 1, key.y + 1, 0));
		}
		assertEquals("[key 46, text t47, text t128, key 129, key 199, symbol t200, symbol t9999, key 10000, "
				+ "text t810, text t811, key -3]", calls.toString());
	}

	@Test
	public void shiftCapitalisesOneWordOrLocksCaps() throws Exception {
		ImeHost host = new ImeHost();
		host.menu("en26");
		press(host, "#-99", "H", "I", "#-3");
		assertEquals(KeyboardID.KEYBOARD_ID_QWERTY, host.service.getKeyboardId());
		// Two shift presses give shift flag 2, under which both "OK" words keep their capitals.
		// The single shift press that follows returns to lower case, giving "ok".
		press(host, "#-99", "#-99", "O", "K", "#-3", "O", "K", "#-3");
		assertEquals(2, host.service.getShiftFlag());
		press(host, "#-99", "o", "k", "#-3");
		assertEquals("Hi OK OK ok ", host.text());
	}

	@Test
	public void symbolPanelCommitsCountsAndLocks() throws Exception {
		ImeHost host = new ImeHost();
		host.menu("en26");
		press(host, "#-102", "！");
		assertEquals(KeyboardID.KEYBOARD_ID_QWERTY, host.service.getKeyboardId());
		// After these keys the symbol panel stays up, unlike the first press of "！". The delete
		// key removes the second "！" and another is then typed, so the text is "！?！".
		press(host, "#-102", "#-17", "#-20", "?", "！", "#-1", "！");
		assertEquals(KeyboardID.KEYBOARD_ID_SYMBOL, host.service.getKeyboardId());
		assertEquals("！?！", host.text());
		int uses = 0;
		for (RecordSymbolUsedTimes.KeyMap used : RecordSymbolUsedTimes.instance().getSymbolList()) {
			uses += used.key.equals("！") ? used.value : 0;
		}
		// "！" was pressed three times and one was deleted, yet the count is still 3, so deleting
		// does not lower it.
		assertEquals(3, uses);
	}

	@Test
	public void deleteTakesFromTheComposingTextFirst() throws Exception {
		ImeHost host = new ImeHost();
		host.menu("en26");
		press(host, "o", "k", "#-3", "n", "o", "#-1");
		// The committed "ok " plus the one letter left composing.
		assertEquals("ok n", host.text());
		assertEquals("n", host.composing());
		// The first delete removes the composing "n"; the second removes the space.
		press(host, "#-1", "#-1");
		assertEquals("ok", host.text());
	}

	@Test
	public void menusOpenTheSettingsAtTheAskedPageAndTheOcrScreen() throws Exception {
		ImeHost host = new ImeHost();
		assertTrue(host.menu("help"));
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(InputEasyPref.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra(InputEasyPref.CMD_GO_HELP, false));
		assertTrue(host.menu("card"));
		started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewOcrActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(NewOcrActivity.OCR_MODE_BIZCARD, started.getIntExtra(NewOcrActivity.BUNDLE_KEY_OCR_MODE, -1));
	}

	@Test
	public void slideUpCommitsTheKeysSecondCharacter() throws Exception {
		ImeHost host = new ImeHost();
		host.service.switch2EN26();
		host.layout();
		MyKeyboard.Key q = host.service.getViewParent().getCurrKeyboard().getKey('q');
		// The point sits 2 px above the key's bottom edge, so the 60 px slide up stays on the
		// board.
		float x = q.x + q.width / 2, y = host.service.getViewParent().getCurrKeyboardOffsetY() + q.y + q.height - 2;
		host.swipe(x, y, x, y - 60);
		assertEquals("1", host.text());

		MyKeyboard.Key del = host.service.getViewParent().getCurrKeyboard().getKey(-1);
		x = del.x + del.width / 2;
		y = host.service.getViewParent().getCurrKeyboardOffsetY() + del.y + del.height - 2;
		// The slide ends 4 px short of the key's full height. Idling one second gives any held-key
		// repeat time to run, and the text must still be "1".
		host.swipe(x, y, x, y - del.height + 4); // the slide cancels the held delete key
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("1", host.text());
	}
}
