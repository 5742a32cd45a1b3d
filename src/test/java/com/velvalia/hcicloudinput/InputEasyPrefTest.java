/*
 * Exercises the InputEasyPref settings screen under Robolectric: setting clicks, the width slider,
 * share entries, the update check and download, the recommend list, and the intent extras that
 * open other screens. Before each test, open starts the stub server, grants READ_PHONE_STATE to
 * the app and builds a fresh settings activity. click finds a preference by key and performs its
 * click within the root preference screen. Results are read from GlobalSetting, from intents the
 * shadows record, and from the latest dialog or toast. Boss.until waits for work that finishes
 * later.
 */
package com.velvalia.hcicloudinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alrilio.boss.Boss;
import com.velvalia.download.DownloadService;
import com.velvalia.net.app.WebActivity;

import stubs.RecommendServer;
import stubs.StubServer;
import stubs.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class InputEasyPrefTest {
	/**
	 * Rebuilt by open for every test; click and the assertions read preferences from it.
	 */
	private InputEasyPref pref;

	@Before
	public void open() throws Exception {
		StubServer.start();
		// The permission is granted before the activity is built, so setup already runs with it
		// held.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		pref = Robolectric.buildActivity(InputEasyPref.class).setup().get();
	}

	private void click(String key) {
		Preference preference = pref.findPreference(key);
		// performClick needs the enclosing screen, and root_preference_screen is passed for every
		// key.
		preference.performClick((PreferenceScreen) pref.findPreference("root_preference_screen"));
	}

	/**
	 * Adds a package to the shadow package manager so the share code finds that target installed.
	 * Only the package name is set.
	 */
	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void aChangedSettingReachesTheRunningKeyboard() {
		// The service needs an input view and a chosen keyboard, KEYBOARD_ID_QWERTYCN, before
		// settings can show up on its keys.
		InputEasyService service = Robolectric.buildService(InputEasyService.class).create().get();
		service.onCreateInputView();
		service.switchKeyboard(KeyboardID.KEYBOARD_ID_QWERTYCN);
		assertFalse(GlobalSetting.bFuzzy);
		click("fuzzy");
		click("sound");
		// Starting input again is the step the test relies on to carry the clicked settings into
		// GlobalSetting.
		service.onStartInputView(new EditorInfo(), false);
		assertTrue(GlobalSetting.bFuzzy);
		assertTrue(GlobalSetting.bSoundNotify);

		// A quick symbol is one character: a longer one is refused.
		Preference symbol = pref.findPreference("ch_symbol1");
		assertFalse(symbol.getOnPreferenceChangeListener().onPreferenceChange(symbol, "，。"));
		assertTrue(symbol.getOnPreferenceChangeListener().onPreferenceChange(symbol, "；"));
		((EditTextPreference) symbol).setText("；");
		service.onStartInputView(new EditorInfo(), false);
		assertEquals("；", service.mInputView.getKeyboard().getKey(501).label);
	}

	@Test
	public void theWidthSliderShowsTheSettingAgainInAReusedView() {
		Preference width = pref.findPreference("script_width");
		// A null convertView builds a fresh row. Passing that row back reuses it, which is the
		// case where the shown number must be bound again from the setting.
		View view = width.getView(null, pref.getListView());
		((SeekBar) view.findViewById(R.id.seek_bar)).setProgress(5);
		// Progress 5 becomes width 6, so the setting is progress plus one. The reused row's
		// monitor box shows 6 as well.
		assertEquals(6, GlobalSetting.mScriptWidth);
		view = width.getView(view, pref.getListView());
		assertEquals("6", ((TextView) view.findViewById(R.id.monitor_box)).getText().toString());
	}

	@Test
	public void eachShareEntryHandsTheShareTextToItsTarget() {
		String text = pref.getString(R.string.tip_info);
		install("com.tencent.mm");
		install("com.sina.weibo");
		ShadowActivity shadow = Shadows.shadowOf(pref);

		click("share_weixin");
		Intent sent = shadow.getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
		// Both entries go to the same package: share_weixin sends scene 0 and share_friendcircle
		// scene 1. -1 is only the fallback if the extra is missing.
		assertEquals(0, sent.getIntExtra("scene", -1));
		click("share_friendcircle");
		assertEquals(1, shadow.getNextStartedActivity().getIntExtra("scene", -1));

		// Weibo: without a kept token the Weibo app is asked to sign in first; its token lets the share go.
		click("share_sinaweibo");
		ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
		assertEquals("com.sina.weibo", signIn.intent.getPackage());
		// The sign-in result is fed back to the settings activity, and the pending share is then
		// sent. The second click shares at once, because the token is now kept.
		shadow.receiveResult(signIn.intent, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "t0ken").putExtra("expires_in", "3600").putExtra("uid", "1"));
		sent = shadow.getNextStartedActivity();
		assertEquals("com.sina.weibo", sent.getPackage());
		assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
		click("share_sinaweibo");
		assertEquals(text, shadow.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

		click("share_friends");
		sent = shadow.getNextStartedActivity();
		// The SMS entry sends the text in sms_body with the mms-sms type, not in EXTRA_TEXT.
		assertEquals("vnd.android-dir/mms-sms", sent.getType());
		assertEquals(text, sent.getStringExtra("sms_body"));
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloadedAnEqualOneIsNot() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] apk = "new version".getBytes("UTF-8");
		// Version 1.0 is offered first. The check must end with only the update_latest toast,
		// while the same APK bytes are kept for the later offer.
		UpdateServer.start("1.0", false, "same", apk);
		click("update_pref");
		Boss.until(() -> pref.getString(R.string.update_latest).equals(ShadowToast.getTextOfLatestToast()));

		UpdateServer.start("1.1", false, "faster pinyin", apk);
		click("update_pref");
		// With version 1.1 the offer dialog appears, and its visible title names the new version.
		Dialog offer = Boss.until(() -> ShadowDialog.getLatestDialog());
		TextView title = (TextView) offer.findViewById(android.R.id.title);
		assertTrue(title.isShown());
		assertEquals("发现新版本 1.1", title.getText().toString());
		offer.findViewById(R.id.id_btn_positive).performClick();
		// the download manager fetches the APK: the host runs the service the update starts
		Intent download = Boss.until(
				() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		Intent install = Boss.until(() -> Shadows.shadowOf(pref).getNextStartedActivity());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's file must hold exactly the bytes UpdateServer served.
		assertEquals("new version", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void hotRecommendListsTheServersItemsAndOpensOneInTheWebScreen() throws Exception {
		// Two items, each name followed by its URL, listed in that order.
		RecommendServer.start("输入法皮肤", "http://127.0.0.1/skins", "词库下载", "http://127.0.0.1/dicts");
		click("more_recommend");
		// A progress dialog can be the latest one while loading. The wait therefore returns only a
		// CustomDialog that is not a CustomProgressDialog.
		Dialog list = Boss.until(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof CustomDialog && !(d instanceof CustomProgressDialog) ? d : null;
		});
		// The item list is the first child of the dialog's custom area.
		ListView items = (ListView) ((ViewGroup) list.findViewById(R.id.id_layout_custom_area)).getChildAt(0);
		assertEquals(2, items.getAdapter().getCount());
		View row = items.getAdapter().getView(1, null, items);
		assertEquals("词库下载", ((TextView) row).getText().toString());
		// Clicking position 1 starts WebActivity with that item's URL under the URL extra.
		items.performItemClick(row, 1, 1);
		Intent web = Shadows.shadowOf(pref).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1/dicts", web.getStringExtra("URL"));
	}

	@Test
	public void theServicesExtrasOpenAboutHelpAndTheShareScreen() throws Exception {
		Intent about = new Intent(RuntimeEnvironment.getApplication(), InputEasyPref.class).putExtra(InputEasyPref.CMD_GO_ABOUT, true);
		InputEasyPref shown = Robolectric.buildActivity(InputEasyPref.class, about).setup().get();
		assertEquals(AboutActivity.class.getName(), Shadows.shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
		// Each case builds a new activity from the same intent with the earlier flag switched off,
		// so only one command is true at a time.
		Intent help = new Intent(about).putExtra(InputEasyPref.CMD_GO_ABOUT, false).putExtra(InputEasyPref.CMD_GO_HELP, true);
		shown = Robolectric.buildActivity(InputEasyPref.class, help).setup().get();
		assertEquals(HelpWidget.class.getName(), Shadows.shadowOf(shown).getNextStartedActivity().getComponent().getClassName());

		Intent share = new Intent(about).putExtra(InputEasyPref.CMD_GO_ABOUT, false).putExtra(InputEasyPref.CMD_GO_SHARE, true);
		shown = Robolectric.buildActivity(InputEasyPref.class, share).setup().get();
		// The share command shows the share_pref sub-screen's dialog instead of starting an
		// activity.
		assertTrue(((PreferenceScreen) shown.findPreference("share_pref")).getDialog().isShowing());
	}
}
