package com.velvalia.hcicloudinput;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.velvalia.function.SaveLastKeyboard;
import com.velvalia.function.TxPopupWindowManager;
import com.velvalia.inputmethod.MyKeyboard;
import com.velvalia.inputmethod.MyKeyboardView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of running the input method: creates the real InputEasyService through
 * Robolectric, starts input on an EditText's own InputConnection, shows the input view and
 * presses keys through the keyboard views' touch handling.
 */
public class ImeHost {
	public final InputEasyService service;
	public final EditText editor;

	/**
	 * Order matters. The singletons are cleared before the service is built, the input view is set
	 * before startInput, and the window gets a token before showWindow.
	 */
	public ImeHost() throws Exception {
		// a fresh process: these singletons keep the service they met first
		for (Class<?> c : new Class<?>[] { TxPopupWindowManager.class, SaveLastKeyboard.class }) {
			for (Field f : c.getDeclaredFields()) {
				// Only static fields of the class's own type are nulled; other static state stays.
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		editor = new EditText(activity);
		activity.setContentView(editor);
		service = Robolectric.buildService(InputEasyService.class).create().get();
		EditorInfo info = new EditorInfo();
		service.setInputView(service.onCreateInputView());
		service.onCreateInputMethodInterface().startInput(editor.onCreateInputConnection(info), info);
		service.onStartInputView(info, false);
		// mWindow is a private field of the platform InputMethodService, reached by its name
		// through reflection.
		Object window = field("mWindow").get(service);
		Method setToken = window.getClass().getDeclaredMethod("setToken", IBinder.class);
		setToken.setAccessible(true);
		// Gives the service's window a token before showWindow.
		setToken.invoke(window, new Binder());
		service.showWindow(true);
		layout();
	}

	private static Field field(String name) throws Exception {
		Field f = InputMethodService.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The view on show: the symbol panel or the keyboard frame. */
	public View inputView() {
		return service.isSymbolView() ? service.mSymbolView : service.getViewParent();
	}

	public void layout() {
		View view = inputView();
		// Full display width and unlimited height, so the view takes its natural height.
		int w = view.getResources().getDisplayMetrics().widthPixels;
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, w, view.getMeasuredHeight());
	}

	/**
	 * Presses the key whose label or text is name on a keyboard on show; "#-3" names a key by its
	 * code. Returns false when no such key is on show.
	 */
	public boolean press(String name) {
		layout();
		for (MyKeyboardView view : keyboardViews(inputView(), new ArrayList<MyKeyboardView>())) {
			MyKeyboard kb = view.getKeyboard();
			// Scans a 4 px grid from (1, 1), and the first matching key in view order wins. A key
			// under 4 px wide or high can be skipped.
			for (int y = 1; y < kb.getKeyboardHeight(); y += 4) {
				for (int x = 1; x < kb.getKeyboardWidth(); x += 4) {
					MyKeyboard.Key key = kb.getKey(x, y);
					// A name of "#" plus the code matches by code, so "#-3" is code -3.
					if (key != null && (name.equals(key.label) || name.equals(key.text) || name.equals("#" + key.code))) {
						touch(view, MotionEvent.ACTION_DOWN, key);
						touch(view, MotionEvent.ACTION_UP, key);
						// Runs what the release posted before the caller checks the result.
						ShadowLooper.idleMainLooper();
						return true;
					}
				}
			}
		}
		return false;
	}

	private static void touch(View view, int action, MyKeyboard.Key key) {
		long now = SystemClock.uptimeMillis();
		// The key's centre, in the keyboard view's own coordinates.
		MotionEvent e = MotionEvent.obtain(now, now, action, key.x + key.width / 2, key.y + key.height / 2, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	private static List<MyKeyboardView> keyboardViews(View view, List<MyKeyboardView> out) {
		// Hidden subtrees are skipped, so only keyboards on show can be pressed.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// A keyboard view with no keyboard is neither added nor searched.
		if (view instanceof MyKeyboardView && ((MyKeyboardView) view).getKeyboard() != null) {
			out.add((MyKeyboardView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				keyboardViews(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	/** A 100 ms swipe through the keyboard frame's own touch and gesture handling. */
	public void swipe(float x0, float y0, float x1, float y1) {
		layout();
		View parent = service.getViewParent();
		long t = SystemClock.uptimeMillis();
		// Five events 25 ms apart: down at i 0, moves at 1 to 3, up at 4. From 300 to 20 the x
		// runs 300, 230, 160, 90, 20.
		for (int i = 0; i <= 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 25 * i, action, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0);
			parent.dispatchTouchEvent(e);
			e.recycle();
		}
		ShadowLooper.idleMainLooper();
	}

	/** A tap on the candidate bar at x (candidates from the left, arrows at the right end). */
	public void tapBar(float x) {
		CandidateView bar = service.mCandidateView;
		long now = SystemClock.uptimeMillis();
		// Only an up is sent, at mid-height. A negative x counts from the right end, so -5 is 5 px
		// in from it.
		MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x < 0 ? bar.getWidth() + x : x, bar.getHeight() / 2, 0);
		bar.dispatchTouchEvent(e);
		e.recycle();
		ShadowLooper.idleMainLooper();
	}

	/** Popup menu items: tool index on the empty candidate bar, button in its popup. */
	private static final Object[][] MENU = { { "cn9", 1, R.id.txbutton_cn_9 }, { "cn26", 1, R.id.txbutton_cn_26 },
			{ "en9", 1, R.id.txbutton_en_9 }, { "en26", 1, R.id.txbutton_en_26 }, { "hw", 2, R.id.txbutton_hw },
			{ "whw", 2, R.id.txbutton_window_hw }, { "ocr", 3, R.id.txbutton_ocr_text }, { "card", 3, R.id.txbutton_ocr_bizcard },
			{ "setting", 0, R.id.button_setting }, { "help", 0, R.id.button_help }, { "about", 0, R.id.button_about },
			{ "share", 0, R.id.button_share } };

	/** Taps a tool on the candidate bar and then the named item of the popup it opens; false while candidates hide the tools. */
	public boolean menu(String name) {
		for (Object[] item : MENU) {
			// The tools show only on an empty bar. With candidates on show nothing is tapped, and
			// the loop ends returning false.
			if (item[0].equals(name) && candidates().isEmpty()) {
				// The bar is read as six equal slots, with tool n tapped at (n + 0.5) / 6 of the
				// width. Tool 2 on a 480 px bar is x 200.
				tapBar(((Integer) item[1] + 0.5f) * service.mCandidateView.getWidth() / 6);
				// The application's latest popup is the one this tap opened.
				PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				boolean clicked = popup.getContentView().findViewById((Integer) item[2]).performClick();
				ShadowLooper.idleMainLooper();
				// touches come back 300 ms after the popup closes (a timer thread)
				com.alrilio.boss.Boss.until(() -> !TxPopupWindowManager.instance().isLockTouch());
				return clicked;
			}
		}
		return false;
	}

	public String text() {
		return editor.getText().toString();
	}

	public String composing() {
		Editable text = editor.getText();
		int start = BaseInputConnection.getComposingSpanStart(text);
		// The span start is -1 when nothing is composing, which gives "".
		return start < 0 ? "" : text.subSequence(start, BaseInputConnection.getComposingSpanEnd(text)).toString();
	}

	public List<String> candidates() {
		return service.mCandidateView.getShownList();
	}
}
