/*
 * Runs the input method. onCreate reads the settings, picks the skin's resource context, starts
 * the input engine and the licence check, and restores the saved keyboard; onCreateInputView
 * builds the view tree, the stroke window and the symbol panel. Keys arrive through onText,
 * onSymbolText and onKeyRelease, which either feed InputEngineMgr and read its result back through
 * updateComposing, or go straight to the editor through commitText. mComposing mirrors the
 * engine's composing text, and most paths check its length to choose between the engine and the
 * editor. switchKeyboard also records the keyboard to return to, sets the engine's mode and saves
 * the choice, while showKeyboard only swaps what is shown.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.TxBossAccountConst;
import com.alrilio.txboss.TxBossPush;
import com.alrilio.txboss.account.entity.BindUserInfo;
import com.alrilio.txboss.account.listener.InitListener;
import com.alrilio.txboss.error.TxError;
import com.velvalia.auth.AuthorizationModule;
import com.velvalia.function.RecordSymbolUsedTimes;
import com.velvalia.function.SaveLastKeyboard;
import com.velvalia.function.TxButtonManager;
import com.velvalia.function.TxPopupWindowManager;
import com.velvalia.inputmethod.ContextMgr;
import com.velvalia.inputmethod.DrawableMgr;
import com.velvalia.inputmethod.FontMgr;
import com.velvalia.inputmethod.KeyCode;
import com.velvalia.inputmethod.MyKeyboard;
import com.velvalia.inputmethod.MyKeyboardLoader;
import com.velvalia.inputmethod.MyKeyboardView;
import com.velvalia.inputmethod.OnKeyboardActionListener;
import com.velvalia.inputmethod.TipMgr;
import com.velvalia.ocr.NewOcrActivity;
import com.velvalia.ocr.OCRDataReceiver;
import com.velvalia.util.debug.JTLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The input method: builds the keyboards with itself as their Context, routes their keys (see
 * MyKeyboardView.onKeyAction) to the engines and the editor, and switches between keyboards.
 */
public class InputEasyService extends InputMethodService
		implements OnKeyboardActionListener, OnCandActionListener, OnStrokeTouchListener {
	private static final String TAG = "InputEasyService";

	/** Set by AuthorizationModule after a good online auth check. */
	public static boolean isGetNetAuth = false;
	/** Set while the voice dialog is up; touches are ignored meanwhile. */
	public static boolean touchLock = false;
	/** The running service, for parts created before they get it handed in. */
	public static Context mContext;

	public CandidateView mCandidateView;
	public InputEasyView mInputView;
	public StrokeWindow mStrokeWindow;
	/**
	 * updateComposing rewrites this after each engine key. Its length decides, in DEL, SPACE,
	 * ENTER, onCandText and nextPage, whether a key acts on the engine or directly on the editor.
	 */
	public StringBuilder mComposing = new StringBuilder();
	/** Root of the symbol panel (keyboard id 3). */
	public View mSymbolView;

	private ViewParent mViewParent;
	private ComposingView mComposingView;
	/**
	 * Runs on the main looper, so messages sent through getMainHandler from other threads update
	 * the views on the UI thread.
	 */
	private Handler mMainHandler;
	private OCRDataReceiver mOcrReceiver;
	/** The English word that the shown handwriting associations were looked up for. */
	private String mHwEnWord;
	private int mKeyboardId = KeyboardID.KEYBOARD_ID_9_PINYIN;
	/** The keyboard to go back to from the symbol, number, edit, voice and result keyboards. */
	private int mLastKeyboardId = KeyboardID.KEYBOARD_ID_9_PINYIN;
	/**
	 * 0 means lower case. 1 is one capital, dropped back to 0 by the next commitText. 2 stays in
	 * force until shift is pressed again.
	 */
	private int mShiftFlag = 0;
	/**
	 * While true, a picked symbol keeps the symbol panel open instead of returning to
	 * mLastKeyboardId.
	 */
	private boolean mSymbolLock = false;
	/**
	 * While true, the edit keyboard's arrow and tab keys are wrapped in a left-shift press, so
	 * they extend the editor's selection.
	 */
	private boolean mSelecting = false;
	/**
	 * The index, in the candidate bar's shown list, of the first candidate on the current result
	 * page; paging moves it by the page's key count.
	 */
	private int mResultIndex = 0;
	/**
	 * True while the symbol panel, not mViewParent, is the input view; showKeyboard uses it to
	 * know when to swap the view back.
	 */
	private boolean mSymbolShown = false;
	/**
	 * Keyboards are built lazily by keyboard(). The cache is cleared in onCreateInputView, so each
	 * new input view gets keyboards built under the resource context current at that time.
	 */
	private final Map<Integer, InputEasyKeyboard> mKeyboards = new HashMap<Integer, InputEasyKeyboard>();

	private MyKeyboardView mSymbolTitleView;
	private MyKeyboardView mSymbolBottomView;
	private ScrollView mSymbolScroll;
	/**
	 * Keyed by the tab's key code, not by the page's keyboard id, because the tab keys and the
	 * offset getters look pages up by code.
	 */
	private final Map<Integer, MyKeyboardView> mSymbolPages = new HashMap<Integer, MyKeyboardView>();

	/** Symbol tab key code, symbol page keyboard id, page layout. */
	private static final int[][] SYMBOL_PAGES = {
			{ KeyCode.KEYCODE_SYMBOL_COMMON, KeyboardID.KEYBOARD_ID_SYMBOL_COMMON, R.xml.symbol_common },
			{ KeyCode.KEYCODE_SYMBOL_CN, KeyboardID.KEYBOARD_ID_SYMBOL_CN, R.xml.symbol_cn },
			{ KeyCode.KEYCODE_SYMBOL_EN, KeyboardID.KEYBOARD_ID_SYMBOL_EN, R.xml.symbol_en },
			{ KeyCode.KEYCODE_SYMBOL_NUMBER, KeyboardID.KEYBOARD_ID_SYMBOL_NUM, R.xml.symbol_num },
			{ KeyCode.KEYCODE_SYMBOL_NET, KeyboardID.KEYBOARD_ID_SYMBOL_NET, R.xml.symbol_net },
			{ KeyCode.KEYCODE_SYMBOL_EMOTION, KeyboardID.KEYBOARD_ID_SYMBOL_EMOTION, R.xml.symbol_emotion },
			{ KeyCode.KEYCODE_SYMBOL_GREECE, KeyboardID.KEYBOARD_ID_SYMBOL_GREECE, R.xml.symbol_greece },
			{ KeyCode.KEYCODE_SYMBOL_HIRAGANA, KeyboardID.KEYBOARD_ID_SYMBOL_HIRAGANA, R.xml.symbol_hiragana },
			{ KeyCode.KEYCODE_SYMBOL_KATAKANA, KeyboardID.KEYBOARD_ID_SYMBOL_KATAKANA, R.xml.symbol_katakana },
			{ KeyCode.KEYCODE_SYMBOL_OTHER, KeyboardID.KEYBOARD_ID_SYMBOL_OTHER, R.xml.symbol_other } };

	/**
	 * Starts the account SDK (device ids from the account server); InputEasyPref opens the account
	 * screens once TxBossAccount.isInitialized().
	 */
	public static void initTxBossAccount(final Context context) {
		// Push starts both when the device is newly bound and when it was already bound. Failures
		// and SDK errors are only logged, so push stays off and typing is not affected.
		TxBossAccount.init(context, TxBossAccountConst.SERVER_ADDRESS_TYPE_PRODUCATION,
				AuthorizationModule.Const.APP_KEY, AuthorizationModule.Const.DEVELOPER_KEY, 0, new InitListener() {
					@Override
					public void onBindedAlready() {
						TxBossPush.init(context);
					}

					@Override
					public void onSuccess(int code, String message, List<BindUserInfo> accountList) {
						TxBossPush.init(context);
					}

					@Override
					public void onFail(int error, String message) {
						JTLog.i(TAG, "account init failed: " + error + " " + message);
					}

					@Override
					public void onSdkError(TxError error) {
						JTLog.i(TAG, "account init failed: " + error);
					}
				});
	}

	// ---------------------------------------------------------------- life cycle

	@Override
	public void onCreate() {
		super.onCreate();
		// The screen size is read once, at creation; CandidateView falls back to screenWidth when
		// it is measured with a width of 0.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		GlobalSetting.screenWidth = display.getWidth();
		GlobalSetting.screenHeight = display.getHeight();
		loadSettings();
		ContextMgr.instance().setContext(this);
		SkinMgr skins = new SkinMgr(this); // the skin last used in SkinList
		// When ContextMgr has no context for the saved skin's package, the service's own resources
		// are used instead.
		Context skin = ContextMgr.instance().getContextMode(skins.getSkinPre(true, skins.getCurrentSkinPre()).pkgname);
		setResourceContext(skin != null ? skin : this);
		mContext = this;
		mMainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 6: voice results, 13: an OCR result; both are in InputEngineMgr's list now.
				if (msg.what == 6 || msg.what == 13) {
					// A result that arrives during voice input first leaves the voice keyboard for
					// the one used before it, so the candidates show on a typing keyboard.
					if (mKeyboardId == KeyboardID.KEYBOARD_ID_VOICE) {
						switchKeyboard(mLastKeyboardId);
					}
					updateCandidates();
				}
			}
		};
		InputEngineMgr engine = InputEngineMgr.instance();
		engine.setContext(this);
		engine.initPyEngine();
		engine.SetFuzzy(GlobalSetting.bFuzzy ? 1 : 0);
		engine.setiKB26KeyMap(KeyboardID.KEYBOARD_ID_QWERTYCN);
		engine.SynUDBFromFile();
		AuthorizationModule auth = AuthorizationModule.getInstance();
		if (auth.hciCloudSysInit(this) == null && auth.hciCloudCheckAuthExpireTimeAndCapKeys(this) != null) {
			checkAuthForced();
		}
		engine.initCloudAPI();
		engine.setOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		// Shifted QWERTY is mapped to plain QWERTY just below, so mShiftFlag, which starts at 0,
		// matches the keyboard that is shown.
		mKeyboardId = SaveLastKeyboard.instance(this).getNextKbdID(KeyboardID.KEYBOARD_ID_9_NUMBER,
				KeyboardID.KEYBOARD_ID_9_PINYIN);
		if (mKeyboardId == KeyboardID.KEYBOARD_ID_SQWERTY) {
			mKeyboardId = KeyboardID.KEYBOARD_ID_QWERTY; // shift is not kept from one start to the next
		}
		// Both ids start equal, so a RETURN before any switch goes to the same keyboard, and
		// switchKeyboard does nothing for it.
		mLastKeyboardId = mKeyboardId;
		// Puts the engine into the input mode of the restored keyboard before any key arrives.
		engine.IniDefInputMode(mKeyboardId);
		RecordSymbolUsedTimes.instance().setService(this);
		RecordSymbolUsedTimes.instance().readSymbolList(); // onDestroy saves the counts
		SymbolWeightStat.instance().init(this);
		mOcrReceiver = new OCRDataReceiver(this);
		// The receiver is registered here and unregistered in onDestroy; the two calls must stay
		// paired, or the unregister throws.
		registerReceiver(mOcrReceiver, new IntentFilter(OCRDataReceiver.ACTION_UDATE_OCR_RESULT));
	}

	@Override
	public void onDestroy() {
		// The receiver is removed first, so no OCR result can arrive while the symbol counts and
		// the user dictionary are being written out.
		unregisterReceiver(mOcrReceiver);
		SymbolWeightStat.instance().unInit(this);
		RecordSymbolUsedTimes.instance().saveSymbolList();
		InputEngineMgr.instance().WriteUDBToFile();
		super.onDestroy();
	}

	/** Skins: a context switched in SkinList takes effect on the next input view. */
	private void setResourceContext(Context context) {
		DrawableMgr.instance().setContext(context);
		DrawableMgr.instance().reset();
		FontMgr.instance().setContext(context);
		// Keyboard XMLs and the ids they name stay the app's own (MyKeyboardLoader looks them up in this package).
		MyKeyboardLoader.instance().setContext(this);
	}

	/** GlobalSetting is written only by the preference screens, so it is read back here. */
	private void loadSettings() {
		// Each call rereads every value. A key that was never saved gets the default shown here.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		GlobalSetting.bVibrate = sp.getBoolean("vibrate", false);
		GlobalSetting.bSoundNotify = sp.getBoolean("sound", false);
		GlobalSetting.bBallon = sp.getBoolean("balloon", true);
		GlobalSetting.bEnSpace = sp.getBoolean("en_space", true);
		GlobalSetting.bWord = sp.getBoolean("word", true);
		GlobalSetting.bRectify = sp.getBoolean("rectify", false);
		GlobalSetting.bFuzzy = sp.getBoolean("fuzzy", false);
		GlobalSetting.bOverrideSplitOpen = sp.getBoolean("override_split", false);
		GlobalSetting.bRecogRangeGBK = sp.getBoolean("recog_range_gbk", false);
		GlobalSetting.recog_output_half = sp.getBoolean("recog_output_half", true);
		// complex_to_simplified wins when both options are on. Both true gives 1, only
		// simplified_to_complex gives 2, and neither gives 0.
		GlobalSetting.display_code = sp.getBoolean("complex_to_simplified", false) ? 1
				: sp.getBoolean("simplified_to_complex", false) ? 2 : 0;
		GlobalSetting.mChSymbol1 = sp.getString("ch_symbol1", "，");
		GlobalSetting.mChSymbol2 = sp.getString("ch_symbol2", "。");
		GlobalSetting.mChSymbol3 = sp.getString("ch_symbol3", "？");
		GlobalSetting.mChSymbol4 = sp.getString("ch_symbol4", "！");
		GlobalSetting.mEnSymbol1 = sp.getString("en_symbol1", ",");
		GlobalSetting.mEnSymbol2 = sp.getString("en_symbol2", ".");
		GlobalSetting.mEnSymbol3 = sp.getString("en_symbol3", "?");
		GlobalSetting.mEnSymbol4 = sp.getString("en_symbol4", "!");
		GlobalSetting.mScriptColor = sp.getInt("script_color", 0xFF000000);
		GlobalSetting.mScriptWidth = sp.getInt("script_width", 8);
		GlobalSetting.mUpTime = sp.getInt("up_time", 500);
		GlobalSetting.mBarX = sp.getInt("barX", 0);
	}

	@Override
	public View onCreateInputView() {
		// the display may have turned since the keyboards were last sized
		MyKeyboardLoader.instance().setContext(this);
		// SkinList sets mNeedReset when a skin was chosen. It is cleared here once the new context
		// is applied, so the skin is switched only once.
		if (SkinMgr.mNeedReset) {
			// SkinList leaves no context for the default skin: the service's own resources.
			Context skin = ContextMgr.instance().mChangeContext;
			setResourceContext(skin != null ? skin : this);
			SkinMgr.mNeedReset = false;
		}
		// Keyboards from an earlier view are dropped before createSymbolView, which builds its
		// pages through keyboard() and so gets fresh ones.
		mKeyboards.clear();
		mViewParent = new ViewParent(this);
		mInputView = mViewParent.getInputView();
		mInputView.setKeyboardActionListener(this);
		mCandidateView = mViewParent.getCandidateView();
		mSymbolView = createSymbolView();

		mStrokeWindow = new StrokeWindow(this);
		mStrokeWindow.setParentView(mViewParent);
		mStrokeWindow.setStrokeTouchListener(this);
		// The input view needs the stroke window to pass handwriting touches to it.
		mInputView.setStrokeWindow(mStrokeWindow);

		LinearLayout composingLayout = new LinearLayout(this);
		mComposingView = new ComposingView(this, null);
		composingLayout.addView(mComposingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		ComposingWindow.instance().init(this, composingLayout);
		ComposingWindow.instance().setParentView(mViewParent);
		TipMgr.instance().init(this);
		TipMgr.instance().setParentView(mViewParent);
		TxPopupWindowManager.instance().setInputEasyService(this);

		// A fresh view is being returned. Clearing the flag stops showKeyboard from calling
		// setInputView(mViewParent) on a view that is not yet in place.
		mSymbolShown = false;
		showKeyboard(mKeyboardId);
		return mViewParent;
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		// Ends any composition left from the previous field, so its text and candidates do not
		// carry into the new field.
		clearComposing();
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		// Settings and the skin changed in the settings screens while the keyboard was hidden.
		loadSettings();
		InputEngineMgr.instance().SetFuzzy(GlobalSetting.bFuzzy ? 1 : 0);
		if (SkinMgr.mNeedReset) {
			// onCreateInputView clears mNeedReset, so a skin change rebuilds the view only once.
			setInputView(onCreateInputView());
		}
		if (mInputView != null && mInputView.getKeyboard() != null) {
			mInputView.setImeOptions(getResources(), attribute.imeOptions);
			mInputView.updateSymbol(InputEngineMgr.instance().getHWMode()); // the quick symbols, as an attach sets them
		}
		if (mStrokeWindow != null) {
			// the script colour and width may have been set on the settings screen meanwhile
			mStrokeWindow.reloadStrokeSetting();
		}
	}

	@Override
	public void onFinishInput() {
		super.onFinishInput();
		clearComposing();
		// mViewParent is null until the first input view is built, and the stroke window exists
		// only with it.
		if (mViewParent != null) {
			TxPopupWindowManager.instance().clearAllWindow();
			ComposingWindow.instance().hideComposing();
			mStrokeWindow.hide();
		}
	}

	// ---------------------------------------------------------------- key routing

	/** Codes 47..128, 810 and 811: the key's text. */
	@Override
	public void onText(String text) {
		if (touchLock) {
			return;
		}
		// Text of more than one character becomes 0, which is neither a letter nor a digit, so it
		// is always committed as it is.
		char c = text.length() == 1 ? text.charAt(0) : 0;
		// The check is limited to ASCII letters; a Chinese or full-width letter is committed
		// directly, even on an engine keyboard.
		boolean letter = Character.isLetter(c) && c < 128;
		boolean nineKeyDigit = c >= '0' && c <= '9'
				&& (mKeyboardId == KeyboardID.KEYBOARD_ID_9_PINYIN || mKeyboardId == KeyboardID.KEYBOARD_ID_9_ENG);
		if (isEngineKeyboard(mKeyboardId) && (letter || nineKeyDigit)) {
			// The engine is given lower case only; cased() applies the shift state when the
			// composing text is read back.
			InputEngineMgr.instance().appendRecChar(Character.toLowerCase(c), mKeyboardId);
			updateComposing();
			return;
		}
		// Any pending composition is committed first, so it lands before the new text. For
		// example, pinyin "ni" followed by "," gives "ni,".
		commitComposing();
		if (mShiftFlag != 0 && letter) {
			text = text.toUpperCase();
		}
		commitText(text);
	}

	/** Codes 200..9999: symbols, quick and pinned symbols, result pages. */
	@Override
	public void onSymbolText(MyKeyboard.Key key) {
		if (touchLock || key.text.length() == 0) {
			return;
		}
		if (isResultKeyboard(mKeyboardId)) {
			// The key's offset from KEYCODE_SYMBOL_MIN is added to the page start. With
			// mResultIndex 8, the key coded MIN+2 picks candidate 10.
			int index = mResultIndex + key.code - KeyCode.KEYCODE_SYMBOL_MIN;
			// The switch back happens before onCandText, so its isChinese and isHandwriting checks
			// see the typing keyboard. Leaving a result keyboard does not commit the composition,
			// so the pick still applies to it.
			switchKeyboard(mLastKeyboardId);
			onCandText(key.text, index, true);
			return;
		}
		commitComposing();
		commitText(key.text);
		// Both counts are updated on every committed symbol; RecordSymbolUsedTimes writes its
		// counts to storage in onDestroy.
		RecordSymbolUsedTimes.instance().updateSymbol(key.text);
		SymbolWeightStat.instance().increaseWeight(key.text);
		// One symbol closes the panel unless the lock is on.
		if (mSymbolShown && !mSymbolLock) {
			switchKeyboard(mLastKeyboardId);
		}
	}

	/** Every other code: controls and 9-key syllables (10000 + i). */
	@Override
	public void onKeyRelease(int code) {
		if (touchLock) {
			return;
		}
		InputEngineMgr engine = InputEngineMgr.instance();
		// Codes from KEYCODE_SYLLABLE_START upward pick syllable i of the 9-key list, for example
		// START+2 picks the third. The candidate page is then reloaded.
		if (code >= KeyCode.KEYCODE_SYLLABLE_START) {
			engine.selectSyllable(code - KeyCode.KEYCODE_SYLLABLE_START);
			engine.getCurPage(mKeyboardId);
			updateComposing();
			return;
		}
		// The symbol tab codes lie in two inclusive ranges, KATAKANA..EN and OTHER..NUMBER. A tab
		// code outside both would fall to editKey and do nothing.
		if (code <= KeyCode.KEYCODE_SYMBOL_EN && code >= KeyCode.KEYCODE_SYMBOL_KATAKANA
				|| code <= KeyCode.KEYCODE_SYMBOL_NUMBER && code >= KeyCode.KEYCODE_SYMBOL_OTHER) {
			showSymbolPage(code);
			return;
		}
		switch (code) {
		case KeyCode.KEYCODE_DEL:
			// While composing, DEL removes the last typed key in the engine. Otherwise it deletes
			// one character before the cursor.
			if (mComposing.length() > 0) {
				engine.backSpace(mKeyboardId);
				updateComposing();
			} else if (getCurrentInputConnection() != null) {
				getCurrentInputConnection().deleteSurroundingText(1, 0);
			}
			break;
		case KeyCode.KEYCODE_SPACE:
			// Space takes the first candidate only while composing with a non-empty list.
			// Otherwise it commits the composition as typed, followed by a space.
			if (mComposing.length() > 0 && engine.mlistSize() > 0) {
				onCandText(engine.getMlist().get(0), 0, true);
			} else {
				commitComposing();
				commitText(" ");
			}
			break;
		case KeyCode.KEYCODE_ENTER:
		case KeyCode.KEYCODE_TEXT:
			if (mComposing.length() > 0) {
				commitComposing();
			} else {
				// With nothing composed, a newline goes to the editor. While composing, the key
				// only commits the composition.
				sendKeyChar('\n');
			}
			break;
		case KeyCode.KEYCODE_SHIFT:
			shift();
			break;
		case KeyCode.KEYCODE_SWITCH:
			// On a handwriting keyboard this key toggles the input view between HW_STATE and
			// OPTION_STATE rather than changing language.
			if (isHandwriting(mKeyboardId)) {
				mInputView.setHwState(mInputView.getHwState() == InputEasyView.HW_STATE ? InputEasyView.OPTION_STATE
						: InputEasyView.HW_STATE);
				mInputView.setSwitchKey();
				mInputView.invalidate();
			} else {
				switchChEn();
			}
			break;
		case KeyCode.KEYCODE_YINPIN9:
			if (isHandwriting(mKeyboardId)) {
				// Flips the handwriting mode through 1 - mode, then refreshes the mode key and the
				// quick symbols for the new mode.
				engine.switchHWMode(1 - engine.getHWMode());
				mInputView.updateHWMode(engine.getHWMode());
				mInputView.updateSymbol(engine.getHWMode());
			} else {
				switch2CN9();
			}
			break;
		case KeyCode.KEYCODE_QWERTY:
		case KeyCode.KEYCODE_RETURN:
			switchKeyboard(mLastKeyboardId);
			break;
		case KeyCode.KEYCODE_BACK:
			hideSoftInput();
			break;
		case KeyCode.KEYCODE_VOICE_CANCEL:
			// The voice engine is stopped before leaving the voice keyboard for the one used
			// before it.
			VoiceEngineMgr.instance().cancel();
			switchKeyboard(mLastKeyboardId);
			break;
		case KeyCode.KEYCODE_SYMBOL:
		case KeyCode.KEYCODE_SHORTCUT_SYMBOL:
		case KeyCode.KEYCODE_FACE:
			// The composition is committed before the panel replaces the view. The face key then
			// scrolls to the emotion page.
			commitComposing();
			switchKeyboard(KeyboardID.KEYBOARD_ID_SYMBOL);
			if (code == KeyCode.KEYCODE_FACE) {
				showSymbolPage(KeyCode.KEYCODE_SYMBOL_EMOTION);
			}
			break;
		case KeyCode.KEYCODE_NUM:
		case KeyCode.KEYCODE_NUMBER:
			switchKeyboard(KeyboardID.KEYBOARD_ID_QWERTYNUM);
			break;
		case KeyCode.KEYCODE_NUM9:
			switchKeyboard(KeyboardID.KEYBOARD_ID_9_NUMBER);
			break;
		case KeyCode.KEYCODE_ENG9:
			switch2EN9();
			break;
		case KeyCode.KEYCODE_HANDWRITE:
			switchKeyboard(SaveLastKeyboard.instance(this).getNextKbdID(mKeyboardId, KeyboardID.KEYBOARD_ID_HW));
			break;
		case KeyCode.KEYCODE_SET:
			openSetting();
			break;
		case KeyCode.KEYCODE_KEYBOARD:
			TxPopupWindowManager.instance().showKeyboardPopupWindow(mCandidateView);
			// Marks the keyboard now shown as current in the popup's buttons.
			TxButtonManager.instance().setCurrentKbd(mKeyboardId);
			break;
		case KeyCode.KEYCODE_HWKEYBORAD:
			TxPopupWindowManager.instance().showHandWritePopupWindow(mCandidateView);
			TxButtonManager.instance().setCurrentKbd(mKeyboardId);
			break;
		case KeyCode.KEYCODE_WIPE:
			mStrokeWindow.clearStroke();
			break;
		case KeyCode.KEYCODE_WORD:
			GlobalSetting.bWord = !GlobalSetting.bWord;
			mInputView.setWordKey(getResources(), GlobalSetting.bWord);
			break;
		case KeyCode.KEYCODE_MORE:
			// The result keyboard opens only when the bar has something to list, and always at the
			// first page.
			if (!mCandidateView.getShownList().isEmpty()) {
				mResultIndex = 0;
				switchKeyboard(KeyboardID.KEYBOARD_ID_MORE1);
			}
			break;
		case KeyCode.KEYCODE_PRE:
		case KeyCode.KEYCODE_NEXT:
			turnResultPage(code == KeyCode.KEYCODE_NEXT);
			break;
		case KeyCode.KEYCODE_LOCK:
			mSymbolLock = !mSymbolLock;
			// The bottom row reuses its shift key's look to show whether the symbol lock is on.
			keyboard(KeyboardID.KEYBOARD_ID_SYMBOL_BOTTOM).setShiftKey(getResources(), mSymbolLock);
			mSymbolBottomView.invalidate();
			break;
		default:
			// Any other code goes to editKey, which ignores codes it does not know.
			editKey(code);
			break;
		}
	}

	/** The edit keyboard's keys (-600..-611). */
	private void editKey(int code) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return;
		}
		// Maps each of the edit keyboard's keys to the Android key event it sends.
		int[][] arrows = { { KeyCode.KEYCODE_LEFT, KeyEvent.KEYCODE_DPAD_LEFT }, { KeyCode.KEYCODE_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT },
				{ KeyCode.KEYCODE_UP, KeyEvent.KEYCODE_DPAD_UP }, { KeyCode.KEYCODE_DOWN, KeyEvent.KEYCODE_DPAD_DOWN },
				{ KeyCode.KEYCODE_TAB, KeyEvent.KEYCODE_TAB } };
		for (int[] arrow : arrows) {
			if (arrow[0] == code) {
				// In select mode the arrow is sent between a shift press and release, so the
				// editor extends the selection instead of moving the cursor.
				if (mSelecting) {
					ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
				}
				sendDownUpKeyEvents(arrow[1]);
				if (mSelecting) {
					ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
				}
				return;
			}
		}
		switch (code) {
		case KeyCode.KEYCODE_SELECT:
			mSelecting = !mSelecting;
			// The select key's shift look shows whether select mode is on.
			mKeyboards.get(KeyboardID.KEYBOARD_ID_EDIT).setShiftKey(getResources(), mSelecting);
			mInputView.invalidate();
			break;
		case KeyCode.KEYCODE_COPY_ALL:
		case KeyCode.KEYCODE_CUT_ALL:
			// Copy all and cut all first select the whole field, then copy or cut that selection.
			ic.performContextMenuAction(android.R.id.selectAll);
			ic.performContextMenuAction(code == KeyCode.KEYCODE_COPY_ALL ? android.R.id.copy : android.R.id.cut);
			break;
		case KeyCode.KEYCODE_COPY:
			ic.performContextMenuAction(android.R.id.copy);
			break;
		case KeyCode.KEYCODE_CUT:
			ic.performContextMenuAction(android.R.id.cut);
			break;
		case KeyCode.KEYCODE_PASTE:
			ic.performContextMenuAction(android.R.id.paste);
			break;
		case KeyCode.KEYCODE_CLEAR:
			// Clearing selects everything and replaces it with empty text.
			ic.performContextMenuAction(android.R.id.selectAll);
			ic.commitText("", 1);
			break;
		default:
			break;
		}
	}

	/** A candidate picked on the candidate bar, by space, or on a result page. */
	@Override
	public void onCandText(String text, int index, boolean writeEnd) {
		InputEngineMgr engine = InputEngineMgr.instance();
		if (mComposing.length() > 0) {
			// On a Chinese keyboard, a pick the engine reports as incomplete (false) commits
			// nothing. Composing continues with the reloaded page for the rest of the pinyin.
			boolean complete = engine.getSelectMatch(index, mKeyboardId);
			if (!complete && isChinese(mKeyboardId)) {
				engine.getCurPage(mKeyboardId);
				updateComposing();
				return;
			}
			// Chinese output comes from the engine, which holds the chain of picks. English output
			// is the picked word with the shift state applied.
			String out = isChinese(mKeyboardId) ? engine.getOutputStrAndUDBHandle() : cased(text);
			engine.CommitWordToUDB(text); // learned; in Chinese the engine takes the chain of picks
			if (!isChinese(mKeyboardId)) {
				engine.cleanData(true);
				// English words get a trailing space when en_space is on. For example, "hello" is
				// committed as "hello ".
				if (GlobalSetting.bEnSpace) {
					out += " ";
				}
			}
			mComposing.setLength(0);
			engine.clearMlist();
			engine.clearLegendlist();
			commitText(out);
			if (isChinese(mKeyboardId) && GlobalSetting.bWord) {
				// The associations for the committed text fill the bar when word association is
				// on.
				engine.getLegendResultPinYin(out);
			}
			updateCandidates();
			return;
		}
		// Applies only when the list is empty, so the bar shows associations, and the text before
		// the cursor still equals the looked-up word. For example, with "hel" written and "hello"
		// picked, "hel" is deleted and "hello" is committed.
		if (mHwEnWord != null && engine.mlistSize() == 0 && getCurrentInputConnection() != null
				&& TextUtils.equals(mHwEnWord, getCurrentInputConnection().getTextBeforeCursor(mHwEnWord.length(), 0))) {
			// an English association replaces the word written so far
			getCurrentInputConnection().deleteSurroundingText(mHwEnWord.length(), 0);
		}
		mHwEnWord = null;
		commitText(text);
		engine.clearMlist();
		engine.clearLegendlist();
		// After a handwriting pick the engine is told what was chosen. Associations then come from
		// the English word before the cursor or from the picked text, depending on the handwriting
		// mode.
		if (isHandwriting(mKeyboardId)) {
			engine.updateCandSelect(text);
			if (GlobalSetting.bWord) {
				if (engine.getHWMode() == InputEngineMgr.LANG_EN) {
					associateEnglish();
				} else {
					engine.getLegendResult(text);
				}
			}
		} else if (isChinese(mKeyboardId) && GlobalSetting.bWord) {
			engine.getLegendResultPinYin(text);
		}
		updateCandidates();
	}

	/** English handwriting: the associations of the word before the cursor. */
	private void associateEnglish() {
		InputConnection ic = getCurrentInputConnection();
		// Looks at up to 32 characters before the cursor; it does nothing with no editor or no
		// text.
		CharSequence before = ic == null ? null : ic.getTextBeforeCursor(32, 0);
		if (before == null) {
			return;
		}
		int start = before.length();
		while (start > 0 && before.charAt(start - 1) < 128 && Character.isLetter(before.charAt(start - 1))) {
			start--;
		}
		// With no letter right before the cursor, nothing is looked up and mHwEnWord stays null.
		if (start < before.length()) {
			mHwEnWord = before.subSequence(start, before.length()).toString();
			InputEngineMgr.instance().getHWEnresult(mHwEnWord);
		}
	}

	/** Stroke view touches; they are dropped while the voice dialog holds the lock. */
	@Override
	public boolean onTouch(MotionEvent event) {
		// Returning true consumes the touch, so strokes are dropped while touchLock is set.
		return touchLock;
	}

	// ---------------------------------------------------------------- composing and commit

	private void commitText(String text) {
		// Any commit moves the cursor, so the remembered English word no longer matches the text
		// before it.
		mHwEnWord = null;
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.commitText(text, 1);
		}
		// One-shot shift returns to lower case after any commit; caps lock (2) stays.
		if (mShiftFlag == 1) {
			setShift(0);
		}
	}

	/** Commits what is being typed as it stands (the typed letters or the pinyin). */
	private void commitComposing() {
		if (mComposing.length() > 0) {
			String text = mComposing.toString();
			mComposing.setLength(0);
			// The engine and its list are cleared before commitText, and updateCandidates then
			// resets the bar to the empty state.
			InputEngineMgr.instance().cleanData(false);
			InputEngineMgr.instance().clearMlist();
			commitText(text);
			updateCandidates();
		}
	}

	/** Reads the engine's composing text and candidates after a key. */
	private void updateComposing() {
		InputEngineMgr engine = InputEngineMgr.instance();
		String composing = engine.getComposingStr();
		if (!isChinese(mKeyboardId)) {
			// Non-Chinese composing is the engine's letters with the shift state applied. With
			// shift 1, "hello" shows as "Hello".
			composing = cased(engine.getComposing(false));
		}
		mComposing.setLength(0);
		mComposing.append(composing);
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.setComposingText(composing, 1);
		}
		// The 9-key pinyin keyboard shows the syllable keys for the current input.
		if (mKeyboardId == KeyboardID.KEYBOARD_ID_9_PINYIN) {
			engine.getSyllablesList();
			mViewParent.setSpecialKeyboardUseSyllableKeyboard();
		}
		if (isChinese(mKeyboardId) && composing.length() > 0) {
			ComposingWindow.instance().showComposing(composing);
			// The floating composing window is used only for Chinese and only with text to show.
			mComposingView.setComposingInfo(composing, ComposingWindow.instance().getFontSize());
		} else {
			ComposingWindow.instance().hideComposing();
		}
		// Empty composing clears the list and finishes the editor's composing span, so nothing
		// stays marked as composing.
		if (composing.length() == 0) {
			engine.clearMlist();
			if (ic != null) {
				ic.finishComposingText();
			}
		}
		updateCandidates();
	}

	/** English words follow the shift state: 1 capitalises the first letter, 2 all of them. */
	private String cased(String word) {
		if (mShiftFlag == 2) {
			return word.toUpperCase();
		}
		// Shift 2 turns "abc" into "ABC", shift 1 turns it into "Abc", and shift 0 leaves it
		// unchanged; empty text is returned as it is.
		return mShiftFlag == 1 && word.length() > 0 ? Character.toUpperCase(word.charAt(0)) + word.substring(1) : word;
	}

	private void updateCandidates() {
		if (mCandidateView != null) {
			// Every list change puts the bar back in normal mode, ending the dimmed paused state,
			// and back at its first page.
			mCandidateView.setMode(CandidateView.MODE_NORMAL);
			mCandidateView.resetPage();
		}
		if (mComposing.length() == 0 && mViewParent != null) {
			ComposingWindow.instance().hideComposing();
			// With nothing composed, the 9-key special area returns from syllables to punctuation.
			mViewParent.setSpecialKeyboardUsePunctuationKeyboard(); // the 9-key syllables go with the composing text
		}
	}

	private void clearComposing() {
		mComposing.setLength(0);
		InputEngineMgr engine = InputEngineMgr.instance();
		// Resets the engine, both lists and the editor's composing span, so no part of an old
		// composition survives.
		engine.cleanData(false);
		engine.clearMlist();
		engine.clearLegendlist();
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.finishComposingText();
		}
		updateCandidates();
	}

	/** Clears the composing text and the candidates. */
	public void switchClear() {
		clearComposing();
	}

	public void commitSlipUpResult(String text) {
		// Null or empty text is ignored; otherwise any composition is committed ahead of it.
		if (text != null && text.length() > 0) {
			commitComposing();
			commitText(text);
		}
	}

	public void hideSoftInput() {
		commitComposing();
		// Committing first keeps typed text from being lost when the keyboard hides.
		requestHideSelf(0);
	}

	// ---------------------------------------------------------------- keyboards

	private static boolean isEngineKeyboard(int id) {
		return id == KeyboardID.KEYBOARD_ID_QWERTY || id == KeyboardID.KEYBOARD_ID_SQWERTY || id == KeyboardID.KEYBOARD_ID_9_ENG
				|| id == KeyboardID.KEYBOARD_ID_9_PINYIN || id == KeyboardID.KEYBOARD_ID_QWERTYCN;
	}

	private static boolean isQwertyEn(int id) {
		return id == KeyboardID.KEYBOARD_ID_QWERTY || id == KeyboardID.KEYBOARD_ID_SQWERTY;
	}

	private static boolean isChinese(int id) {
		return id == KeyboardID.KEYBOARD_ID_9_PINYIN || id == KeyboardID.KEYBOARD_ID_QWERTYCN;
	}

	private static boolean isHandwriting(int id) {
		return id == KeyboardID.KEYBOARD_ID_HW || id == KeyboardID.KEYBOARD_ID_WINDOW_HW;
	}

	private static boolean isResultKeyboard(int id) {
		// The result keyboards are two inclusive id ranges, MORE1..MORE4 and
		// MORE_PINYIN1..MORE_PINYIN_TITLE.
		return id >= KeyboardID.KEYBOARD_ID_MORE1 && id <= KeyboardID.KEYBOARD_ID_MORE4
				|| id >= KeyboardID.KEYBOARD_ID_MORE_PINYIN1 && id <= KeyboardID.KEYBOARD_ID_MORE_PINYIN_TITLE;
	}

	private static int layoutOf(int id) {
		switch (id) {
		case KeyboardID.KEYBOARD_ID_QWERTY:
			return R.xml.qwerty_en;
		case KeyboardID.KEYBOARD_ID_SQWERTY:
			return R.xml.qwerty_en_shift;
		case KeyboardID.KEYBOARD_ID_QWERTYCN:
			return R.xml.qwerty_cn;
		case KeyboardID.KEYBOARD_ID_HW:
			return R.xml.hw_full;
		case KeyboardID.KEYBOARD_ID_WINDOW_HW:
			return R.xml.hw_window;
		case KeyboardID.KEYBOARD_ID_9_NUMBER:
			return R.xml.number_9;
		case KeyboardID.KEYBOARD_ID_QWERTYNUM:
			return R.xml.number_qwerty;
		case KeyboardID.KEYBOARD_ID_EDIT:
			return R.xml.edit;
		case KeyboardID.KEYBOARD_ID_VOICE:
			return R.xml.voice;
		case KeyboardID.KEYBOARD_ID_SYMBOL_TITLE:
			return R.xml.symbol_title;
		case KeyboardID.KEYBOARD_ID_SYMBOL_BOTTOM:
			return R.xml.symbol_bottom;
		default:
			// Symbol page ids take their layout from SYMBOL_PAGES. Any other id not listed,
			// including every result keyboard, gets the more layout.
			for (int[] page : SYMBOL_PAGES) {
				if (page[1] == id) {
					return page[2];
				}
			}
			return R.xml.more;
		}
	}

	private InputEasyKeyboard keyboard(int id) {
		// Each id is built once per input view, and later calls share that keyboard object.
		InputEasyKeyboard kb = mKeyboards.get(id);
		if (kb == null) {
			kb = new InputEasyKeyboard(id, this, layoutOf(id));
			mKeyboards.put(id, kb);
		}
		return kb;
	}

	private MyKeyboardView keyboardView(int id) {
		// Each call makes a new view, but views for the same id share the cached keyboard.
		MyKeyboardView view = new MyKeyboardView(this);
		view.setKeyboard(keyboard(id));
		view.setKeyboardActionListener(this);
		return view;
	}

	/** Title column (29) beside the scrolled symbol pages, with the bottom row (32) below. */
	private View createSymbolView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(getResources().getColor(R.color.bg_keyboard));
		LinearLayout row = new LinearLayout(this);
		mSymbolTitleView = keyboardView(KeyboardID.KEYBOARD_ID_SYMBOL_TITLE);
		row.addView(mSymbolTitleView);
		mSymbolScroll = new ScrollView(this);
		LinearLayout pages = new LinearLayout(this);
		pages.setOrientation(LinearLayout.VERTICAL);
		mSymbolPages.clear();
		for (int[] page : SYMBOL_PAGES) {
			MyKeyboardView view = keyboardView(page[1]);
			mSymbolPages.put(page[0], view);
			pages.addView(view);
		}
		mSymbolScroll.addView(pages);
		// The scroller is as tall as the title keyboard, so the pages scroll inside the height of
		// the tab column.
		row.addView(mSymbolScroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				keyboard(KeyboardID.KEYBOARD_ID_SYMBOL_TITLE).getKeyboardHeight()));
		root.addView(row);
		mSymbolBottomView = keyboardView(KeyboardID.KEYBOARD_ID_SYMBOL_BOTTOM);
		root.addView(mSymbolBottomView);
		keyboard(KeyboardID.KEYBOARD_ID_SYMBOL_TITLE).setSymbol2Symbol();
		return root;
	}

	/** A symbol tab: scrolls its page into view and marks the tab. */
	private void showSymbolPage(int tabCode) {
		MyKeyboardView page = mSymbolPages.get(tabCode);
		// Tab codes with no page are ignored.
		if (page == null) {
			return;
		}
		// Scrolls so the page's top is at the top of the scroller.
		mSymbolScroll.scrollTo(0, page.getTop());
		keyboard(KeyboardID.KEYBOARD_ID_SYMBOL_TITLE).setChangeBackGround(tabCode);
		mSymbolTitleView.invalidate();
	}

	/** Shows keyboard id without touching the engine. */
	private void showKeyboard(int id) {
		mKeyboardId = id;
		// The symbol panel replaces the whole input view. It returns early, so the stroke window
		// and view parent are left as they are.
		if (id == KeyboardID.KEYBOARD_ID_SYMBOL) {
			mSymbolShown = true;
			TipMgr.instance().setParentView(mSymbolView);
			setInputView(mSymbolView);
			return;
		}
		// Leaving the symbol panel puts the main view back and moves the tips to it.
		if (mSymbolShown) {
			mSymbolShown = false;
			TipMgr.instance().setParentView(mViewParent);
			setInputView(mViewParent);
		}
		// The two 9-key keyboards use their own layouts in ViewParent and are not built through
		// keyboard().
		if (id == KeyboardID.KEYBOARD_ID_9_PINYIN) {
			mViewParent.switch2Cn9Layout();
		} else if (id == KeyboardID.KEYBOARD_ID_9_ENG) {
			mViewParent.switch2En9Layout();
		} else {
			InputEasyKeyboard kb = keyboard(id);
			if (isResultKeyboard(id)) {
				mViewParent.switch2MoreInputEasyView();
			} else {
				mViewParent.switch2InputEasyView();
			}
			mInputView.setKeyboard(kb);
			if (isResultKeyboard(id)) {
				// A result keyboard shows its page starting at mResultIndex.
				kb.setResultKey(0, mResultIndex);
				kb.setSelectedKey(0, mResultIndex + countResultKeys(kb), 0, 0);
			}
			if (isHandwriting(id)) {
				mInputView.updateHWMode(InputEngineMgr.instance().getHWMode());
				mInputView.setSwitchKey();
			}
			if (getCurrentInputEditorInfo() != null) {
				mInputView.setImeOptions(getResources(), getCurrentInputEditorInfo().imeOptions);
			}
			mInputView.requestLayout();
			mInputView.invalidate();
		}
		// the two handwriting keyboards size their canvas apart; the input view's next draw shows it again
		mStrokeWindow.justHideHWView();
		mViewParent.requestLayout();
		mViewParent.invalidate();
	}

	/** Shows another keyboard and sets the engine's mode for it. */
	public void switchKeyboard(int id) {
		// Switching to the keyboard already shown does nothing, not even saving it.
		if (id == mKeyboardId) {
			return;
		}
		// The composition is kept when entering or leaving a result keyboard, so a pick there
		// still applies to it. It is also kept between plain and shifted QWERTY, so a word
		// survives a shift. Every other switch commits it.
		if (!isResultKeyboard(id) && !isResultKeyboard(mKeyboardId) && !(isQwertyEn(mKeyboardId) && isQwertyEn(id))) {
			commitComposing();
		}
		int from = mKeyboardId;
		// Only typing and handwriting keyboards become the return target. From pinyin to the
		// symbol panel and then to numbers, RETURN still goes to pinyin.
		if (isEngineKeyboard(from) || isHandwriting(from)) {
			mLastKeyboardId = from;
		}
		// Before the first input view exists only the id changes; onCreateInputView shows it
		// later.
		if (mViewParent != null) {
			showKeyboard(id);
		} else {
			mKeyboardId = id;
		}
		// The engine's mode is not reset when coming back from a result keyboard, so the
		// composition being picked from survives.
		if ((isEngineKeyboard(id) || isHandwriting(id)) && !isResultKeyboard(from)) {
			InputEngineMgr.instance().switchInputMode(id);
		}
		// Every switch is saved, including to symbol, edit and result keyboards.
		SaveLastKeyboard.instance(this).saveLastKbdID(id);
	}

	/** Fling left: the next keyboard of the popup menu's order. */
	public boolean switchLeftKeyboard(int keyboardId) {
		return cycleKeyboard(keyboardId, 1);
	}

	public boolean switchRightKeyboard(int keyboardId) {
		return cycleKeyboard(keyboardId, -1);
	}

	private static final int[] CYCLE = { KeyboardID.KEYBOARD_ID_9_PINYIN, KeyboardID.KEYBOARD_ID_QWERTYCN,
			KeyboardID.KEYBOARD_ID_9_ENG, KeyboardID.KEYBOARD_ID_QWERTY, KeyboardID.KEYBOARD_ID_HW,
			KeyboardID.KEYBOARD_ID_WINDOW_HW };

	private boolean cycleKeyboard(int keyboardId, int step) {
		// Shifted QWERTY takes plain QWERTY's place in the cycle.
		if (keyboardId == KeyboardID.KEYBOARD_ID_SQWERTY) {
			keyboardId = KeyboardID.KEYBOARD_ID_QWERTY;
		}
		for (int i = 0; i < CYCLE.length; i++) {
			if (CYCLE[i] == keyboardId) {
				// Wraps at both ends. WINDOW_HW with step 1 gives (5+1+6)%6 = 0, 9_PINYIN;
				// 9_PINYIN with step -1 gives (0-1+6)%6 = 5, WINDOW_HW.
				switchKeyboard(CYCLE[(i + step + CYCLE.length) % CYCLE.length]);
				return true;
			}
		}
		// A keyboard outside the cycle switches nothing and reports false.
		return false;
	}

	/** Chinese and English: back to the last keyboard of the other language. */
	private void switchChEn() {
		int target = isChinese(mKeyboardId) ? KeyboardID.KEYBOARD_ID_QWERTY : KeyboardID.KEYBOARD_ID_9_PINYIN;
		switchKeyboard(SaveLastKeyboard.instance(this).getNextKbdID(mKeyboardId, target));
	}

	/** Shift: lower (0) -> first letter upper (1) -> caps lock (2) -> lower. */
	private void shift() {
		// Cycles 0, 1, 2, then back to 0.
		setShift((mShiftFlag + 1) % 3);
	}

	private void setShift(int flag) {
		mShiftFlag = flag;
		// The 9-key English keyboard relabels its keys in place, while QWERTY swaps between its
		// plain and shifted layouts. Both shifted states use the shifted layout, and its shift key
		// is marked only for 1.
		if (mKeyboardId == KeyboardID.KEYBOARD_ID_9_ENG) {
			MyKeyboardView main = mViewParent.getEn9KBView().getMain9KeyKBView();
			if (flag == 0) {
				main.switchUpCaseKey2LowerCaseKeyInEnglishKeyboard();
			} else {
				main.switchLowerCaseKey2UpCaseKeyInEnglishKeyboard();
			}
			main.invalidate();
		} else if (mKeyboardId == KeyboardID.KEYBOARD_ID_QWERTY || mKeyboardId == KeyboardID.KEYBOARD_ID_SQWERTY) {
			switchKeyboard(flag == 0 ? KeyboardID.KEYBOARD_ID_QWERTY : KeyboardID.KEYBOARD_ID_SQWERTY);
			mKeyboards.get(mKeyboardId).setShiftKey(getResources(), flag == 1);
			mInputView.invalidate();
		}
		// An English word being composed is read back, so the new case shows at once.
		if (mComposing.length() > 0) {
			InputEngineMgr.instance().getCurPage(mKeyboardId);
			updateComposing();
		}
	}

	private void turnResultPage(boolean next) {
		InputEasyKeyboard kb = mKeyboards.get(mKeyboardId);
		if (kb == null || !isResultKeyboard(mKeyboardId)) {
			return;
		}
		int count = countResultKeys(kb);
		// Loads more candidates when the list cannot fill the page after the next one. With 8
		// keys, index 0 and a list of 16, 16 <= 16, so the next page is fetched.
		if (next && mComposing.length() > 0 && InputEngineMgr.instance().mlistSize() <= mResultIndex + 2 * count) {
			// the page after the next one is not loaded yet: the typed text's next candidates
			InputEngineMgr.instance().getNextPage(mLastKeyboardId);
		}
		int size = mCandidateView.getShownList().size();
		// Next moves only when items lie past this page, and previous stops at 0. Either way the
		// keys are redrawn.
		if (next && mResultIndex + count < size) {
			mResultIndex += count;
		} else if (!next && mResultIndex > 0) {
			mResultIndex = Math.max(0, mResultIndex - count);
		}
		kb.setResultKey(0, mResultIndex);
		// The page number is the index divided by the key count; with 8 keys, index 16 is page 2.
		kb.setSelectedKey(mResultIndex / Math.max(1, count), mResultIndex + count, 0, 0);
		mInputView.invalidate();
	}

	private static int countResultKeys(InputEasyKeyboard kb) {
		int n = 0;
		// Counts result keys by consecutive codes from KEYCODE_SYMBOL_MIN; the first missing code
		// ends the count.
		while (kb.getKey(KeyCode.KEYCODE_SYMBOL_MIN + n) != null) {
			n++;
		}
		return n;
	}

	public void switch2HW() {
		switchKeyboard(KeyboardID.KEYBOARD_ID_HW);
	}

	public void switch2WindowHW() {
		switchKeyboard(KeyboardID.KEYBOARD_ID_WINDOW_HW);
	}

	public void switch2CN9() {
		switchKeyboard(KeyboardID.KEYBOARD_ID_9_PINYIN);
	}

	public void switch2CN26() {
		switchKeyboard(KeyboardID.KEYBOARD_ID_QWERTYCN);
	}

	public void switch2EN9() {
		switchKeyboard(KeyboardID.KEYBOARD_ID_9_ENG);
	}

	public void switch2EN26() {
		mShiftFlag = 0;
		switchKeyboard(KeyboardID.KEYBOARD_ID_QWERTY);
	}

	public void switch2SEN26() {
		switchKeyboard(KeyboardID.KEYBOARD_ID_SQWERTY);
	}

	// ---------------------------------------------------------------- popups, settings, voice, OCR

	private void openPref(String extra) {
		Intent intent = new Intent(this, InputEasyPref.class);
		// The service is not an activity, so the settings screen must start in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (extra != null) {
			intent.putExtra(extra, true);
		}
		startActivity(intent);
		// The composition is cleared, not committed, before the keyboard hides; hideSoftInput then
		// has nothing left to commit.
		switchClear();
		hideSoftInput();
	}

	public void openSetting() {
		openPref(null);
	}

	public void openHelp() {
		openPref(InputEasyPref.CMD_GO_HELP);
	}

	public void openAbout() {
		openPref(InputEasyPref.CMD_GO_ABOUT);
	}

	public void openShare() {
		openPref(InputEasyPref.CMD_GO_SHARE);
	}

	/** 0: text, 1: business card. The result comes back through OCRDataReceiver. */
	public void startOcr(int mode) {
		Intent intent = new Intent(this, NewOcrActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(NewOcrActivity.BUNDLE_KEY_OCR_MODE, mode);
		startActivity(intent);
	}

	/** Voice input: results come back as message 6. */
	public void startVoice() {
		switchKeyboard(KeyboardID.KEYBOARD_ID_VOICE);
		// The voice keyboard is shown before the dialog, and touches on the keyboard are ignored
		// while touchLock is set.
		touchLock = true;
		VoiceEngineMgr.instance().showRecorderDialog(this, mViewParent);
	}

	public Handler getMainHandler() {
		return mMainHandler;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/** Handwriting's licence check when the engine reports an expired or missing licence. */
	public void checkAuthForced() {
		AuthorizationModule.getInstance().hciCloudCheckAuthByNetWork(this);
	}

	public void mediaStart() {
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
	}

	// ---------------------------------------------------------------- state

	public int getKeyboardId() {
		return mKeyboardId;
	}

	public boolean isSymbolView() {
		return mSymbolShown;
	}

	public int getShiftFlag() {
		return mShiftFlag;
	}

	/** 1 while handwriting recognises symbols only (no paging). */
	public int getMode() {
		// Before the first input view there is no ViewParent, so this reports MODE_NO_SYMBOL.
		return mViewParent == null ? ViewParent.MODE_NO_SYMBOL : mViewParent.getMode();
	}

	public int getTotalHeight() {
		return mViewParent.getHeight();
	}

	public ViewParent getViewParent() {
		return mViewParent;
	}

	public int getScrollViewHeight() {
		return mSymbolScroll.getHeight();
	}

	public int getSymbolTitleOffsetY() {
		return 0;
	}

	public int getSymbolTitleWith() {
		return mSymbolTitleView.getWidth();
	}

	private int pageOffsetY(int tabCode) {
		// The page's top minus the scroll offset gives its position inside the visible scroller;
		// this is negative once the page is scrolled past. It needs createSymbolView to have run.
		return mSymbolPages.get(tabCode).getTop() - mSymbolScroll.getScrollY();
	}

	public int getSymbolCnViewOffsetY() {
		return pageOffsetY(KeyCode.KEYCODE_SYMBOL_CN);
	}

	public int getSymbolEnViewOffsetY() {
		return pageOffsetY(KeyCode.KEYCODE_SYMBOL_EN);
	}

	public int getSymbolNetViewOffsetY() {
		return pageOffsetY(KeyCode.KEYCODE_SYMBOL_NET);
	}

	public int getSymbolHiraganaViewOffsetY() {
		return pageOffsetY(KeyCode.KEYCODE_SYMBOL_HIRAGANA);
	}

	public int getSymbolKatakanaViewOffsetY() {
		return pageOffsetY(KeyCode.KEYCODE_SYMBOL_KATAKANA);
	}

	public int getSymbolNumViewOffsetY() {
		return pageOffsetY(KeyCode.KEYCODE_SYMBOL_NUMBER);
	}

	public int getSymbolGreeceViewOffsetY() {
		return pageOffsetY(KeyCode.KEYCODE_SYMBOL_GREECE);
	}

	public int getSymbolEmotionOffsetY() {
		return pageOffsetY(KeyCode.KEYCODE_SYMBOL_EMOTION);
	}

	public int getSymbolOtherOffsetY() {
		return pageOffsetY(KeyCode.KEYCODE_SYMBOL_OTHER);
	}
}
