/*
 * Runs one named demonstration flow over the app's settings screens, printing what each step
 * produced and writing screenshots through Start.writePng. run checks the name against its fixed
 * list first. For any other name it returns false, so the caller can try its other options. For a
 * known name it starts StubServer, grants READ_PHONE_STATE and marks external storage mounted,
 * then runs the chosen case. The cases share three helpers: click performs a preference click
 * within the root screen, type runs a fixed English and pinyin sequence on an ImeHost, and png
 * captures an activity or view.
 */
package com.velvalia.hcicloudinput;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.alrilio.boss.Boss;
import com.alrilio.umeng.FeedbackActivity;
import com.velvalia.net.app.WebActivity;

import stubs.RecommendServer;
import stubs.SkinServer;
import stubs.StubServer;
import stubs.UpdateServer;

/**
 * The start command's flows of the settings screens (-Dflow=...): guide-enabled, setting, search, share,
 * feedback, update (-Dversion, default 1.1), recommend, skin, skindownload. Each prints what it did and
 * writes target/*.png.
 */
final class ScreenFlows {
	/**
	 * Returns true once a known flow has finished. An unknown name returns false before any setup
	 * runs, both at the list check and at the switch default, so Start can fall through to its
	 * keys or start options.
	 */
	static boolean run(String flow) throws Exception {
		if (!java.util.Arrays.asList("guide-enabled", "setting", "search", "share", "feedback", "update", "recommend",
				"skin", "skindownload").contains(flow))
			return false;
		Context app = RuntimeEnvironment.getApplication();
		StubServer.start();
		// The permission and the mounted storage are set before any activity is built, so every
		// flow's screens start with them already in place.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		switch (flow) {
		case "guide-enabled": {
			// Reports the app's own service as the only enabled input method, not yet the default,
			// and captures the guide in that state.
			Shadows.shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
					.setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(app.getPackageName(),
							InputEasyService.class.getName(), "Alrilio", null)));
			png(Robolectric.buildActivity(SettingActivity.class).setup().get(), "SettingActivity-enabled");
			// Making the service the default as well changes what a freshly built guide does. It
			// prints the short class name of the activity the guide started, with " and closes"
			// appended when the guide is finishing.
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
					app.getPackageName() + "/" + InputEasyService.class.getName());
			Activity guide = Robolectric.buildActivity(SettingActivity.class).setup().get();
			System.out.println("enabled and selected: the guide opens " + Shadows.shadowOf(guide).getNextStartedActivity()
					.getComponent().getShortClassName() + (guide.isFinishing() ? " and closes" : ""));
			return true;
		}
		case "setting": {
			// The same typing sequence runs before and after the preference changes, so the two
			// printouts can be compared.
			ImeHost host = new ImeHost();
			type(host, "before");
			host.menu("cn26");
			InputEasyPref pref = Robolectric.buildActivity(InputEasyPref.class).setup().get();
			click(pref, "en_space");
			click(pref, "fuzzy");
			((android.preference.EditTextPreference) pref.findPreference("ch_symbol1")).setText("；");
			// Both values are read back with defaults, true for en_space and false for fuzzy, so a
			// key that was never written prints its default.
			System.out.println("settings: space after an English word "
					+ pref.getPreferenceManager().getSharedPreferences().getBoolean("en_space", true) + ", fuzzy pinyin "
					+ pref.getPreferenceManager().getSharedPreferences().getBoolean("fuzzy", false) + ", quick symbol ；");
			// Input is started again before the quick symbol is pressed. press returns false when
			// no key with that label is shown, which prints "not on show".
			host.service.onStartInputView(new EditorInfo(), false);
			System.out.println("pinyin 26 quick symbol: " + (host.press("；") ? "\"" + host.text() + "\"" : "not on show"));
			type(host, "after");
			return true;
		}
		case "search": {
			LocalSearch search = Robolectric.buildActivity(LocalSearch.class).setup().get();
			// Fills the contacts through LocalSearchTest.contacts, then enters "lei" in the search
			// field.
			LocalSearchTest.contacts(search.getContentResolver());
			((EditText) search.findViewById(R.id.search_edit)).setText("lei");
			ListView list = search.getListView();
			// Rows are read only after Boss.until sees an adapter count above zero. Each row's
			// text view is then printed.
			Boss.until(() -> list.getAdapter().getCount() > 0);
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				System.out.println("found: " + ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText());
			png(search, "LocalSearch-lei");
			return true;
		}
		case "share": {
			// Two apps are installed first so that the share preferences have targets. For each
			// key, the next started intent is printed with its action, its package or else its
			// MIME type, an optional scene extra and its text.
			InputEasyPrefTest.install("com.tencent.mm");
			InputEasyPrefTest.install("com.sina.weibo");
			InputEasyPref pref = Robolectric.buildActivity(InputEasyPref.class).setup().get();
			ShadowActivity shadow = Shadows.shadowOf(pref);
			for (String key : new String[] { "share_weixin", "share_friendcircle", "share_sinaweibo", "share_friends" }) {
				click(pref, key);
				// Only this key first starts an activity for a result to sign in. The flow answers
				// it with RESULT_OK and token, expiry and uid extras, and the share intent is then
				// the next started activity.
				if (key.equals("share_sinaweibo")) {
					ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
					System.out.println(key + ": sign-in asked of " + signIn.intent.getPackage() + "; the Weibo app grants a token");
					shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "t0ken")
							.putExtra("expires_in", "3600").putExtra("uid", "1"));
				}
				Intent sent = shadow.getNextStartedActivity();
				// The text comes from EXTRA_TEXT, falling back to the sms_body extra when
				// EXTRA_TEXT is absent.
				String text = sent.getStringExtra(Intent.EXTRA_TEXT) != null ? sent.getStringExtra(Intent.EXTRA_TEXT)
						: sent.getStringExtra("sms_body");
				System.out.println(key + ": " + sent.getAction() + " to " + (sent.getPackage() != null ? sent.getPackage()
						: sent.getType()) + (sent.hasExtra("scene") ? " scene " + sent.getIntExtra("scene", 0) : "") + ": " + text);
			}
			return true;
		}
		case "feedback": {
			FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
			((EditText) feedback.findViewById(R.id.feedback_content)).setText("手写识别很准，希望增加更多皮肤。");
			png(feedback, "FeedbackActivity");
			feedback.findViewById(R.id.feedback_send).performClick();
			// Prints every log line tagged MobclickAgent, then the latest toast text. The toast
			// text is null if no toast was shown.
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent"))
				System.out.println("analytics: " + item.msg);
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			return true;
		}
		case "update": {
			// The offered version comes from -Dversion, default 1.1, and is printed beside the
			// installed versionName.
			String version = System.getProperty("version", "1.1");
			UpdateServer.start(version, false, "拼音更快，新增皮肤。", "new version".getBytes("UTF-8"));
			InputEasyPref pref = Robolectric.buildActivity(InputEasyPref.class).setup().get();
			System.out.println("installed " + pref.getPackageManager().getPackageInfo(pref.getPackageName(), 0).versionName
					+ ", server offers " + version);
			click(pref, "update_pref");
			// The condition returns the latest dialog if there is one, else a toast whose text
			// differs from update_checking, else null. The "checking" toast alone therefore does
			// not end the wait, and said ends up as either a Dialog or a toast String.
			Object said = Boss.until(() -> {
				Dialog d = ShadowDialog.getLatestDialog();
				String toast = ShadowToast.getTextOfLatestToast();
				return d != null ? d : toast != null && !toast.equals(pref.getString(R.string.update_checking)) ? toast : null;
			});
			if (said instanceof Dialog) {
				Dialog offer = (Dialog) said;
				System.out.println("update dialog: " + pref.getString(R.string.update_found, version) + ": "
						+ ((TextView) offer.findViewById(R.id.id_tv_message)).getText());
				png(offer.getWindow().getDecorView(), "UpdateDialog");
			} else {
				System.out.println("toast: " + said);
			}
			return true;
		}
		case "recommend": {
			RecommendServer.start("输入法皮肤精选", StubServer.base() + "/skins", "热门词库", StubServer.base() + "/dicts");
			InputEasyPref pref = Robolectric.buildActivity(InputEasyPref.class).setup().get();
			click(pref, "more_recommend");
			// A CustomProgressDialog does not end the wait; only another CustomDialog does.
			Dialog list = Boss.until(() -> {
				Dialog d = ShadowDialog.getLatestDialog();
				return d instanceof CustomDialog && !(d instanceof CustomProgressDialog) ? d : null;
			});
			// The list is the first child of the dialog's custom area, and each row view it
			// returns is itself a TextView.
			ListView items = (ListView) ((ViewGroup) list.findViewById(R.id.id_layout_custom_area)).getChildAt(0);
			for (int i = 0; i < items.getAdapter().getCount(); i++)
				System.out.println("recommended: " + ((TextView) items.getAdapter().getView(i, null, items)).getText());
			png(list.getWindow().getDecorView(), "RecommendDialog");
			// Tapping row 0 starts an activity whose intent carries a URL extra. That same intent
			// then builds WebActivity for a screenshot.
			items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
			Intent web = Shadows.shadowOf(pref).getNextStartedActivity();
			System.out.println("opens " + web.getComponent().getShortClassName() + " on " + web.getStringExtra("URL"));
			png(Robolectric.buildActivity(WebActivity.class, web).setup().get(), "WebActivity");
			return true;
		}
		case "skin": {
			// Captures the keyboard with the default skin, installs a red SkinPackage and uses it
			// from SkinList, then captures again. Finally it builds a new ImeHost to show that the
			// chosen skin remains.
			ImeHost host = new ImeHost();
			host.menu("en26");
			// #-99 is the shift code, as in Start's aliases, and layout runs before each capture.
			host.press("#-99");
			host.layout();
			Start.writePng(host.inputView(), "Keyboard-default-skin");
			File dir = new File("target/skin");
			// Builds and registers the skin package under target/skin with that ARGB fill.
			SkinPackage.install(app, dir, 0xFFE53935);
			SkinList skins = Robolectric.buildActivity(SkinList.class).setup().get();
			ListAdapter adapter = skins.getListAdapter();
			for (int i = 0; i < adapter.getCount(); i++)
				System.out.println("skin: " + ((SkinListItem) adapter.getItem(i)).mTypeName + (((SkinListItem) adapter.getItem(i)).mIsUsed ? " (used)" : ""));
			png(skins, "SkinList");
			// Row 1 is the installed package and row 0 the default skin, as SkinListTest also
			// expects. Clicking button_used marks row 1 as used.
			adapter.getView(1, null, skins.getListView()).findViewById(R.id.button_used).performClick();
			System.out.println("used: " + ((SkinListItem) adapter.getItem(1)).mTypeName);
			// Input is started again so the running service draws from the chosen skin before the
			// second capture.
			host.service.onStartInputView(new EditorInfo(), false);
			host.layout();
			host.menu("en26");
			host.press("#-99");
			host.layout();
			Start.writePng(host.inputView(), "Keyboard-red-skin");
			ImeHost again = new ImeHost(); // the service starts again: the skin stays
			again.press("#-99");
			again.layout();
			Start.writePng(again.inputView(), "Keyboard-restarted");
			return true;
		}
		case "skindownload": {
			// Writes two small .apk files into target/skinserver and serves that folder with
			// SkinServer.
			File dir = new File("target/skinserver");
			dir.mkdirs();
			Files.write(new File(dir, "ocean.apk").toPath(), "ocean skin package".getBytes("UTF-8"));
			Files.write(new File(dir, "sakura.apk").toPath(), "sakura skin package".getBytes("UTF-8"));
			SkinServer.start(dir);
			SkinDownloadApp download = Robolectric.buildActivity(SkinDownloadApp.class).setup().get();
			// Waits for the adapter, taps item 0, then waits for the started intent. It prints the
			// path of the intent's data, that file's length and the intent's type.
			ListAdapter list = Boss.until(() -> download.getListAdapter());
			for (int i = 0; i < list.getCount(); i++)
				System.out.println("offered: " + list.getItem(i));
			png(download, "SkinDownloadApp");
			download.getListView().performItemClick(null, 0, 0);
			Intent install = Boss.until(() -> Shadows.shadowOf(download).getNextStartedActivity());
			System.out.println("downloaded " + list.getItem(0) + " to " + install.getData().getPath() + " ("
					+ new File(install.getData().getPath()).length() + " bytes), installer: " + install.getType());
			return true;
		}
		default:
			return false;
		}
	}

	/**
	 * Calls Preference.performClick with the root PreferenceScreen, as a tap would. findPreference
	 * returns null for an unknown key, so a wrong key throws NullPointerException.
	 */
	static void click(InputEasyPref pref, String key) {
		pref.findPreference(key).performClick((PreferenceScreen) pref.findPreference("root_preference_screen"));
	}

	/**
	 * On en26, types "hi" and a space (#-3) and prints the editor text. On cn26, types z i and
	 * prints the candidates. tapBar(5) is the same tap Start uses for "pick", the first candidate,
	 * so the composing text is committed before the next step.
	 */
	static void type(ImeHost host, String when) {
		host.menu("en26");
		for (String key : new String[] { "h", "i", "#-3" })
			host.press(key);
		System.out.println(when + ": h i space -> \"" + host.text() + "\"");
		host.menu("cn26");
		host.press("z");
		host.press("i");
		System.out.println(when + ": z i -> " + host.candidates());
		host.tapBar(5);
	}

	static void png(Activity activity, String name) throws Exception {
		// Captures the whole window by passing its decor view on.
		png(activity.getWindow().getDecorView(), name);
	}

	static void png(View view, String name) throws Exception {
		// Writes target/<name>.png, laid out 480 pixels wide.
		Start.writePng(view, name);
	}
}
