/*
 * Builds the input method's settings screen from a preference XML and reacts to taps on its
 * entries. These cover mutually exclusive recognition options, sharing by SMS, WeChat and Sina
 * Weibo, update checks and intervals, a hot-recommendation list fetched over HTTP, and account
 * login. onCreate wires up the preferences and sharing SDKs, schedules a delayed handshake, and
 * reads intent flags that can open the about or help screen at once. onResume may start a direct
 * download, refreshes summaries and can jump into the share sub-screen. Account and network
 * results arrive in callbacks and are posted back through mHandler or the request task's
 * onPostExecute before they touch dialogs or start activities.
 */
package com.velvalia.hcicloudinput;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.velvalia.hotrecommend.HotRecommendAdapter;
import com.velvalia.hotrecommend.HotRecommendSet;
import com.velvalia.hotrecommend.XmlHotRecommendResHandler;
import com.velvalia.hotrecommend.XmlHotRecommendResSet;
import com.velvalia.net.app.HttpShakeHandConnection;
import com.velvalia.net.app.WebActivity;
import com.velvalia.net.txprotocol.HttpRequestTask;
import com.velvalia.net.txprotocol.XmlShakeResSet;
import com.velvalia.selfupdate.UpdateCheck;
import com.velvalia.share.AccessTokenKeeper;
import com.velvalia.share.WeiXinShare;
import com.velvalia.util.debug.JTLog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alrilio.boss.activity.AccountBindActivity;
import com.alrilio.boss.activity.AccountInfoActivity;
import com.alrilio.boss.activity.LoginActivity;
import com.alrilio.boss.activity.TxBossAccountSession;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.TxBossRecommendActivity;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.entity.TxUser;
import com.alrilio.txboss.account.listener.GetUserInfoListener;
import com.alrilio.txboss.account.listener.LoginListener;
import com.alrilio.txboss.error.TxError;
import com.alrilio.umeng.FeedbackActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 系统设置
 *
 */
public class InputEasyPref extends SherlockPreferenceActivity implements DialogInterface.OnCancelListener,
		DialogInterface.OnClickListener, Preference.OnPreferenceChangeListener, AdapterView.OnItemClickListener,
		IWeiboHandler.Response {
	/**
	 * Log tag; it is used by every JTLog call here except the one in onPreferenceTreeClick, which
	 * passes the literal "TAG".
	 */
	private String TAG = InputEasyPref.class.getSimpleName();
	/**
	 * Boolean intent extra; when true, onResume starts a direct download once and then clears
	 * canDirectUpdate so later resumes do not repeat it.
	 */
	public static final String DIRECT_UPDATE = "DirectUpdate";// 直接触发软件更新
	/**
	 * Resolved once at class load from the system property, falling back to the built-in default
	 * when the property is absent.
	 */
	public static final String TARGET = System.getProperty("alrilio.server", "http://203.0.113.10:83");
	public static String CMD_GO_HELP = "go_to_help";
	public static String CMD_GO_ABOUT = "go_to_about";
	public static String CMD_GO_SHARE = "go_to_share";
	/**
	 * Static flags rewritten from the launching intent on every onCreate, so they reflect only the
	 * most recent launch.
	 */
	public static boolean isGoHelp = false;
	public static boolean isGoAbout = false;

	
	EditTextPreference mChSymbol1 = null;
	EditTextPreference mChSymbol2 = null;
	EditTextPreference mChSymbol3 = null;
	EditTextPreference mChSymbol4 = null;
	SharedPreferences sharedPref = null;
	/**
	 * Private store named "InputEasySharedData", holding the installed version and the
	 * install-notify URL read by checkInstalledMessage.
	 */
	private SharedPreferences mSharedData;

	private WeiXinShare mSendShare;
	private IWXAPI mApi;

	/**
	 * Single progress dialog shared by getUserInfo and reloginForAccountInfo; each success or
	 * failure path of those calls dismisses it.
	 */
	private CustomProgressDialog loadingDialog;
	/**
	 * token等设置
	 */
	private PreferenceHelper pref;


	private Context mContext;
	private boolean bCanceled = false;

	// 更多推荐
	private final int DLG_CONNECT_HOT_RECOMMEND = 2;
	private final int DLG_HOT_RECOMMEND = 3;
	/**
	 * Filled by the hot-recommendation response before showDialog(DLG_HOT_RECOMMEND) is called;
	 * onCreateDialog hands this list to the adapter, so it must be set first.
	 */
	private List<HotRecommendSet> mListRecommends;
	/**
	 * Current recommendation request; it is cancelled on pause, on destroy, and when the
	 * connecting dialog is cancelled.
	 */
	private HttpRequestTask mHotRecommendTask;
	// 下载提醒
	private final int DLG_TIP_UPDATA = 4;
	// 握手延时，1 分钟
	private final int SHAKE_HAND_DELAY = 60 * 1000;
	// 握手消息
	private final int MSG_SHAKE_HAND = 0;
	// 握手连接类
	private HttpShakeHandConnection mShakeConnection;
	// 握手连接返回结果解析类
	private XmlShakeResSet mShakeResSet;
	// 异常Toast显示提示语弹出框的X&Y坐标
	private final int TOAST_OFFSET_X = 0;
	/**
	 * Pixel offset from the top edge used by showToast together with TOP|CENTER_HORIZONTAL
	 * gravity.
	 */
	private final int TOAST_OFFSET_Y = 150;

	private String mStrAppId;
	private String mStrAppVersion;
	/**
	 * Created on the UI thread in the activity, so posted runnables run on the main thread where
	 * dialogs and activities may be touched.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Copied from the DIRECT_UPDATE extra in onCreate and consumed in onResume.
	 */
	private boolean canDirectUpdate = false;

	// 标记进入设置页面时是否直接进入分享界面
	private boolean isGoShare = false;
	//自定义Toast
	private Toast toast;
    //新浪微博相关
	/** 微博微博分享接口实例 */
	private IWeiboShareAPI  mWeiboAPI;
	private WeiboAuth       mWeiboAuth;
	/**
	 * OAuth scopes requested from Weibo when WeiboAuth is built in initSinaWeiboSdk.
	 */
	private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
	/** 获取授权过程管理类 */
	private SsoHandler mSsoHandler;
    /**
     * Request code passed to SsoHandler.authorize; onActivityResult routes a result with this code
     * back to mSsoHandler.
     */
    private static final int    REQUEST_CODE_SINA_WEIBO_AUTHORIZE = 1; //发送至新浪微博 授权返回的请求码

    //设置项模式
    private static final int                        MODE_CC = 1;
    private static final int                        MODE_SC = 0;

    CustomProgressDialog                mStatusDialog;

    //设置项
    private static final int STATUS_DIALOG = 1;

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	/**
	 * Sets up preferences, sharing SDKs and the screen size, schedules the handshake, and handles
	 * the launch flags; the about flag wins over the help flag when both are set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		mContext = getApplicationContext();
		pref = PreferenceHelper.getInstance(getApplicationContext());

		loadingDialog = new CustomProgressDialog(this);
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		mSharedData = mContext.getSharedPreferences("InputEasySharedData",MODE_PRIVATE);

		// Must run before any findPreference call below, because the preferences only exist once
		// the XML has been inflated.
		addPreferencesFromResource(R.xml.preference);
		initWeiXinApi();
		initSinaWeiboSdk(savedInstanceState);
		mChSymbol1 = (EditTextPreference) findPreference("ch_symbol1");
		mChSymbol2 = (EditTextPreference) findPreference("ch_symbol2");
		mChSymbol3 = (EditTextPreference) findPreference("ch_symbol3");
		mChSymbol4 = (EditTextPreference) findPreference("ch_symbol4");
		// Each of the four symbol entries is validated by onPreferenceChange, which only accepts
		// one-character values.
		mChSymbol1.setOnPreferenceChangeListener(this);
		mChSymbol2.setOnPreferenceChangeListener(this);
		mChSymbol3.setOnPreferenceChangeListener(this);
		mChSymbol4.setOnPreferenceChangeListener(this);

		// 初始化获取屏幕的信息
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisp = wm.getDefaultDisplay();
		// Stored in static GlobalSetting fields so other parts of the app can read the screen size
		// without their own Display lookup.
		GlobalSetting.screenWidth = defaultDisp.getWidth();
		GlobalSetting.screenHeight = defaultDisp.getHeight();

		// 握手：延时后向通行证服务器注册或登录，并取回栏目配置
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mShakeConnection = new HttpShakeHandConnection(mContext) {
					@Override
					protected void OnSuccess() {
						mShakeResSet = getShakeResSet();
					}
				};
				mShakeConnection.connection();
			}
		}, SHAKE_HAND_DELAY);

		Intent intent = this.getIntent();
		canDirectUpdate = intent.getBooleanExtra(DIRECT_UPDATE, false); // 记录 Intent 中传递过来的值
		isGoHelp = intent.getBooleanExtra(CMD_GO_HELP, false);//记录 是否直接进入帮助界面
		isGoAbout = intent.getBooleanExtra(CMD_GO_ABOUT, false);
		// Share-flag handling is deferred to onResume, because the share sub-screen can only be
		// opened once the preference list is attached.
		isGoShare = intent.getBooleanExtra(CMD_GO_SHARE, false);
		if(isGoAbout == true){
			Intent intentForAbout = new Intent();
			intentForAbout.setClass(InputEasyPref.this,AboutActivity.class);
			startActivity(intentForAbout);
		}else if (isGoHelp == true) {
			Intent intentForHelp = new Intent();
			intentForHelp.setClass(InputEasyPref.this,HelpWidget.class);
			startActivity(intentForHelp);
		}
	}

	/**
	 * Builds the dialogs for showDialog; the activity caches each one by id until removeDialog is
	 * called, so this runs only for a fresh id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		CustomDialog builder;
		Dialog dialog = null;
		switch (id) {
			case DLG_CONNECT_HOT_RECOMMEND:
				CustomProgressDialog pdialog = new CustomProgressDialog(this);
				dialog = pdialog;
				pdialog.setTitle(R.string.menu_hot_recommend);
				pdialog.setMessage(getString(R.string.prompt_hot_recommend_dialog));
				// Cancelling the progress dialog stops the pending request and clears the field,
				// so onDestroy and onPause will not cancel it again.
				pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (mHotRecommendTask != null) {
							JTLog.i(TAG, "Connect Hot Recommend Dialog onCancelled");
							mHotRecommendTask.cancel(true);
							mHotRecommendTask = null;
						}
					}
				});
				break;

			case DLG_HOT_RECOMMEND:
				// The list shows mListRecommends as it was when the dialog was first built; each
				// row's tag holds its HotRecommendSet for onItemClick.
				ListView hotRecommendListView = new ListView(mContext);
				hotRecommendListView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				hotRecommendListView.setBackgroundColor(Color.WHITE);
				hotRecommendListView.setCacheColorHint(0);
				hotRecommendListView.setAdapter(new HotRecommendAdapter(mContext,
						mListRecommends));
				hotRecommendListView.setOnItemClickListener(this);

				builder = new CustomDialog(this);
				builder.setTitle(R.string.menu_hot_recommend);
				builder.setCustomView(hotRecommendListView);
				builder.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						});
				dialog = builder;
				break;

		}

		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the item from the row view's tag, which the adapter is expected to set, and opens
		// its URL in WebActivity; a null or empty URL does nothing.
		HotRecommendSet recommend = (HotRecommendSet) view.getTag();
		String strUrl = recommend.getUrl();

		if (strUrl != null && !strUrl.equals("")) {
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("URL", strUrl);
			startActivity(intent);
		}
	}

	/**
	 * Stops the recommendation request and tears down the handshake connection if the delayed
	 * runnable has already created it.
	 */
	@Override
	protected void onDestroy() {

		if (mHotRecommendTask != null) {
			mHotRecommendTask.cancel(true);
		}

		JTLog.d(TAG, "onDestry");

		if (mShakeConnection != null) {
			mShakeConnection.destroy();
		}

		super.onDestroy();
	}

	/**
	 * Cancels any running recommendation request so its onPostExecute does not touch dialogs while
	 * paused, then reports the pause to analytics.
	 */
	@Override
	protected void onPause() {
		if (mHotRecommendTask != null) {
			mHotRecommendTask.cancel(true);
		}
		JTLog.d(TAG, "onDestry");
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String strValue = newValue.toString();
		JTLog.i(TAG, "strValue = " + strValue);
		boolean bValidate = false;
		bValidate = true;
		if (strValue.length() != 1) {
			bValidate = false;
		} else {
			String keyName = preference.getKey();
			JTLog.i(TAG, "keyName = " + keyName);
		}
		return bValidate;
	}

	/**
	 * Dispatches on the tapped preference key and always ends with the superclass call, so nested
	 * screens still open as usual.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		String key = preference.getKey();
		JTLog.d("TAG", key + "");
		if (key.equals("skin_manager_pref")) {
			Intent intent = new Intent();
			intent.setClass(InputEasyPref.this, SkinList.class);
			this.startActivity(intent);
		}
		else if (key.equals("share_friends")) {
            // The SMS composer is started through the mms-sms type; if no activity can handle it,
            // the exception is caught and a toast says SMS is not supported.
            try {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.putExtra("sms_body", getString(R.string.tip_info));
                startActivity(sendIntent);
            } catch (Exception ex) {
                Toast.makeText(this, new StringBuffer("不支持短信功能！"),
                        Toast.LENGTH_SHORT).show();
            }
		}
        else if (key.equals("share_friendcircle")) {
            // The argument 1 is used for the friend-circle entry and 0 for the plain WeChat entry.
            mSendShare.sendWeiXinShareMsg(1);
        }
        else if(key.equals("share_sinaweibo")){
            judgeSessionIsValidToDecideShareTextMsg2SinaWeiboOrAuthorize();
        }
        else if (key.equals("share_weixin")) {
            mSendShare.sendWeiXinShareMsg(0);
        }
		else if(key.equals("about")){
			Intent intentForAbout = new Intent();
			intentForAbout.setClass(InputEasyPref.this,AboutActivity.class);
			startActivity(intentForAbout);
		}else if (key.equals("help_info_pref")) {
			Intent intentForHelp = new Intent();
			intentForHelp.setClass(InputEasyPref.this,HelpWidget.class);
			startActivity(intentForHelp);
		}
		else if (key.equals("recog_multi_char_base1")) {
			// The three multi-char base options act as a radio group: checking one clears the
			// other two, while unchecking leaves all three off.
			CheckBoxPreference cp1 = (CheckBoxPreference) preference;
			if (cp1.isChecked()) {

				CheckBoxPreference cp2 = (CheckBoxPreference) (getPreferenceManager().findPreference("recog_multi_char_base2"));
				cp2.setChecked(false);
				CheckBoxPreference cp3 = (CheckBoxPreference) (getPreferenceManager().findPreference("recog_multi_char_base3"));
				cp3.setChecked(false);
			}
		}
		else if (key.equals("recog_multi_char_base2")) {
			CheckBoxPreference cp2 = (CheckBoxPreference) preference;
			if (cp2.isChecked()) {
				CheckBoxPreference cp1 = (CheckBoxPreference) (getPreferenceManager().findPreference("recog_multi_char_base1"));
				cp1.setChecked(false);
				CheckBoxPreference cp3 = (CheckBoxPreference) (getPreferenceManager().findPreference("recog_multi_char_base3"));
				cp3.setChecked(false);
			}
		}
		else if (key.equals("recog_multi_char_base3")) {
			CheckBoxPreference cp3 = (CheckBoxPreference) preference;
			if (cp3.isChecked()) {
				CheckBoxPreference cp1 = (CheckBoxPreference) (getPreferenceManager().findPreference("recog_multi_char_base1"));
				cp1.setChecked(false);
				CheckBoxPreference cp2 = (CheckBoxPreference) (getPreferenceManager().findPreference("recog_multi_char_base2"));
				cp2.setChecked(false);
			}
		} else if (key.equals("recog_output_full")) {
			((CheckBoxPreference) preference).setChecked(true);
			CheckBoxPreference cp1 = (CheckBoxPreference) (getPreferenceManager().findPreference("recog_output_half"));
			if (cp1 != null)
				cp1.setChecked(false);
		} else if (key.equals("recog_output_half")) {
			((CheckBoxPreference) preference).setChecked(true);
			CheckBoxPreference cp2 = (CheckBoxPreference) (getPreferenceManager().findPreference("recog_output_full"));
			if (cp2 != null)
				cp2.setChecked(false);
		} else if (key.equals("complex_to_simplified")) {
			JTLog.i(TAG, "simplified_to_complex to false");
			// The two conversion options exclude each other but are not forced on, so both can be
			// off after a tap.
			CheckBoxPreference cp3 = (CheckBoxPreference) (getPreferenceManager().findPreference("simplified_to_complex"));
			if (cp3 != null)
				cp3.setChecked(false);
		} else if (key.equals("simplified_to_complex")) {
			JTLog.i(TAG, "complex_to_simplified to false");
			CheckBoxPreference cp1 = (CheckBoxPreference) (getPreferenceManager().findPreference("complex_to_simplified"));
			if (cp1 != null)
				cp1.setChecked(false);
		}

		else if (key.equals("update_pref"))
			UpdateCheck.instance(this).checkUpdate();
		else if (key.equals("more_recommend")) {
			startMoreRecommend();
		}else if (key.equals("newVersion")) {
			Intent intent = new Intent();
			intent.setClass(InputEasyPref.this,NewVersionUpdateInfoActivity.class);
			startActivity(intent);
		}else if (key.equals("update_interval")) {

			updateIntervalSelection();
		}else if(key.equals("user_feedback")){

			Intent intent = new Intent();
			intent.setClass(InputEasyPref.this, FeedbackActivity.class);
			startActivity(intent);
		}
		else if (key.equals("userLogin")) {
			// If the account SDK is not ready, it is started here and the user is told; the tap
			// must be repeated once initialization completes.
			if (!TxBossAccount.isInitialized()) {
				InputEasyService.initTxBossAccount(getApplicationContext());
				this.showShortToast(R.string.prompt_sdk_not_init);
			} else {
				String token = pref.getToken();
				// With no token, the user goes to login if an account is already bound, otherwise
				// to binding; AccountInfoActivity is passed as the screen to open afterwards.
				if(token == null || token.length() == 0){
					boolean bBind = pref.isBinded();
					if(bBind)
						toLoginActivity(AccountInfoActivity.class);
					else
						toAccountBindActivity(AccountInfoActivity.class);
				}else{
					// With a token but no cached user, getUserInfo fetches the user first and then
					// opens account info.
					TxUser user = TxBossAccountSession.getInstance().getUser();
                    if (user == null) {
                        // 重新获取用户信息
                        getUserInfo();
                    } else {
                        toAccountInfoActivity(user);
                    }
				}

			}
		} else if(key.equals("recommendation")) {
			toRecommandActivity();
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Direct update runs before super.onResume, then summaries are refreshed so changes made in
	 * other screens show up.
	 */
	@Override
	protected void onResume() {
		// 首先判断是否进行直接升级操作功能
		if (canDirectUpdate) {
			JTLog.e(TAG, "触发直接升级操作");
			// 开始直接升级
			UpdateCheck.instance(mContext).directDownLoad();
			canDirectUpdate = false;
		}
		super.onResume();
		MobclickAgent.onResume(this);
		updateSummary();

		// 如果设定为直接进入分享界面
		if (isGoShare) {
			// Finds the position of the entry keyed "share_pref" in the root adapter and simulates
			// a tap on it to open the share sub-screen; the flag is then cleared so this happens
			// only once per launch.
			PreferenceScreen screen = (PreferenceScreen) this.findPreference("root_preference_screen");
			ListAdapter listAdapter = screen.getRootAdapter();
			int i = 0;
			Preference pref = null;
			for (i = 0; i < listAdapter.getCount(); i++) {
				Object obj = listAdapter.getItem(i);
				if ((obj instanceof Preference)) {
					pref = (Preference) obj;
					if (pref.hasKey()) {
						if (pref.getKey().equals("share_pref"))
							break;
					}
				}
			}
			screen.onItemClick(null, null, i, 0);
			isGoShare = false;

		}
	}

	/**
	 * Returns the installed versionName, or the text "ValueUndefined" when the package lookup
	 * throws.
	 */
	private String getAppVersion() {
		String strVersion = "ValueUndefined";
		// 获取当前应用的包信息
		PackageInfo packageInfo = null;
		String packageName = mContext.getPackageName();
		PackageManager mPackageManager = mContext.getPackageManager();
		try {

			packageInfo = mPackageManager.getPackageInfo(packageName, 0);
			strVersion = packageInfo.versionName;
		} catch (Exception ex) {
			JTLog.e(TAG, "Get PackageInfo Exception: " + ex);

		}
		return strVersion;
	}

	/**
	 * Opens a connection to the given URL and writes a fixed body as output; any exception is only
	 * printed, and the connection is always disconnected.
	 */
	private void sendInstallNotify(String strUrl) {
		HttpURLConnection httpURLConnection = null;
		try {
			URL url = new URL(strUrl);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setDoOutput(true);

			OutputStreamWriter writer = new OutputStreamWriter(
					httpURLConnection.getOutputStream());

			writer.write("900");
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
	}

	private void startMoreRecommend() {
		// Removing the dialog first makes onCreateDialog build a new progress dialog with a fresh
		// cancel listener on every request.
		removeDialog(DLG_CONNECT_HOT_RECOMMEND);
		showDialog(DLG_CONNECT_HOT_RECOMMEND);
		requestHotRecommend();
	}

	/**
	 * 获得热门推荐，并显示给用户
	 */
	private void requestHotRecommend() {
		// The handler is handed to the task, which is expected to parse the response into it; the
		// same object is fetched back through getXMLHandler.
		XmlHotRecommendResHandler xmlHandler = new XmlHotRecommendResHandler();
		mHotRecommendTask = new HttpRequestTask(mContext, xmlHandler) {
			@Override
			protected void onPostExecute(String result) {
				removeDialog(DLG_CONNECT_HOT_RECOMMEND);
				if (result == null) {
					showToast(getString(R.string.no_network));
				} else {
					// The result text starts with a status code before the first ';'. For example,
					// "200;..." gives code "200" and the parsed XML is used; any other code shows
					// the bad-request toast, and a null result shows the no-network toast.
					String[] strRet = result.split(";");
					String strCode = strRet[0];
					strCode = strCode.trim();

					if ("200".equals(strCode)) {
						XmlHotRecommendResHandler handler = (XmlHotRecommendResHandler) getXMLHandler();
						if(handler != null){
							XmlHotRecommendResSet resSet = handler.getXmlResSet();

							// A SUCCESS response with an empty or null list shows nothing; any
							// other result code shows the server's message.
							if (resSet.getResCode().equalsIgnoreCase("SUCCESS")) {
								mListRecommends = resSet.getRecommends();
								if (mListRecommends != null && mListRecommends.size() > 0) {
									showDialog(DLG_HOT_RECOMMEND);
								}
							}else{
								showToast(resSet.getResMessage());
							}
						}else{
							showToast(getString(R.string.xml_error));
						}
					}else{
						showToast(getString(R.string.bad_requset));
					}
				}
			}
		};

		mHotRecommendTask
				.execute(System.getProperty("alrilio.server", "http://store.vendor.example") + "/AppStore/GetHotRecommend");
	}

	/**
	 * Wraps the default toast view in a horizontal LinearLayout and shows it near the top centre,
	 * offset by TOAST_OFFSET_Y.
	 */
	private void showToast(String strValue) {

		Toast t = Toast.makeText(mContext, strValue, Toast.LENGTH_SHORT);
		View view = t.getView();
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		linearLayout.addView(view);
		t.setView(linearLayout);
		t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, TOAST_OFFSET_X,
				TOAST_OFFSET_Y);
		t.show();
	}

	/**
	 * On first run the stored version defaults to the current one, so nothing is sent. Later, if
	 * the stored version differs (for example "1.2" stored and "1.3" running) and a notify URL is
	 * saved, it is called. The current version is then recorded either way.
	 */
	private void checkInstalledMessage() {
		String strCurrentVersion = getAppVersion();

		String strInstalledVersion = mSharedData.getString("InstalledAppVersion", strCurrentVersion);
		JTLog.i(TAG, "InstalledVersion = " + strInstalledVersion);

		if(!strInstalledVersion.equalsIgnoreCase(strCurrentVersion)){
			String strNotifyUrl = mSharedData.getString("InstallNotifyURL", "ValueUndefined");
			if(!strNotifyUrl.equalsIgnoreCase("ValueUndefined")){
				sendInstallNotify(strNotifyUrl);
				JTLog.i(TAG, "InstallNotifyUrl = " + strNotifyUrl);
			}
		}

		SharedPreferences.Editor editor = mSharedData.edit();
		editor.putString("InstalledAppVersion", strCurrentVersion);
		editor.commit();
	}

	/**
	 * Returns true only when the remote version is newer part by part. For example, "2.0.1"
	 * against "2.1.0" splits into [2,0,1] and [2,1,0]; the second part 1 > 0 gives true. Null,
	 * empty or different-length strings, a different number of parts, equal versions and
	 * non-numeric parts all give false.
	 */
	private boolean checkUpdateEnable(String strCurVersion,
			String strRemoteVersion) {
		boolean bCanUpdate = false;
		JTLog.i(TAG, "strCurVersion = " + strCurVersion + " strRemoteVersion = " + strRemoteVersion);
		if (strCurVersion == null || strRemoteVersion == null) {
			JTLog.i(TAG, "null");
			return bCanUpdate;
		}
		int nCurVerLen = strCurVersion.length();
		int nRemoteVerLen = strRemoteVersion.length();
		if (nCurVerLen == 0 || nRemoteVerLen == 0 || nCurVerLen != nRemoteVerLen) {
			JTLog.i(TAG, "length");
			return bCanUpdate;
		}
		String delim = "\\."; // 版本号的分隔符
		String[] curVerArray = strCurVersion.split(delim);
		String[] remoteVerArray = strRemoteVersion.split(delim);
		if (curVerArray == null || remoteVerArray == null
				|| curVerArray.length != remoteVerArray.length) {
			JTLog.i(TAG, "split");
			return bCanUpdate;
		}
		try {
			int len = curVerArray.length;
			JTLog.i(TAG, "len = " + len);
			for (int i = 0; i < len; i++) {
				int num1 = Integer.parseInt(curVerArray[i]);
				int num2 = Integer.parseInt(remoteVerArray[i]);
				JTLog.i(TAG, "ver1 = " + num1 + " ver2 = " + num2);
				if (num2 < num1)
					return bCanUpdate;
				else if (num2 > num1) {
					bCanUpdate = true;
					return bCanUpdate;
				}
			}
			JTLog.i(TAG, "end");
		} catch (Exception ex) {
			JTLog.i(TAG, "exception");
		}
		return bCanUpdate;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_CANCELED)
			JTLog.e(TAG, "onActivityResult, resultCode RESULT_CANCELED");
		else{
			switch (requestCode) {
               case REQUEST_CODE_SINA_WEIBO_AUTHORIZE:
                   mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
                   break;
		       default:
		           JTLog.w(TAG, "未专门处理的requestCode:" + requestCode);
		           break;
			}
		}
	}
	/**
	 * Shows the radio choices with the stored interval pre-selected, and on dismiss refreshes the
	 * summary. Each interval is in milliseconds; for example, 3 days is 3 × 86 400 000 = 259 200
	 * 000.
	 */
	private void updateIntervalSelection(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.update_interval_view, null);
		RadioButton radio3Days  = (RadioButton)view.findViewById(R.id.radio_3);
		RadioButton radio5Days  = (RadioButton)view.findViewById(R.id.radio_5);
		RadioButton radio7Days  = (RadioButton)view.findViewById(R.id.radio_7);
		RadioButton radioNever  = (RadioButton)view.findViewById(R.id.radio_na);

		final CustomDialog dialog = new CustomDialog(this);
		dialog.setCustomView(view);
		dialog.setTitle("更新周期选择");
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void  onDismiss(DialogInterface dialog) {
				updateSummary();
			}});
		dialog.show();
		SharedPreferences sf  = getSharedPreferences("HcicloudInput_Update_Interval", MODE_PRIVATE);
		// A missing key reads as -1, which matches no radio, so nothing is pre-selected.
		long interval = sf.getLong("HcicloudInput_Update_Interval_Time", -1);
		if(interval == 259200000L){
			radio3Days.setChecked(true);
		}else if(interval == 432000000L){
			radio5Days.setChecked(true);
		}else if(interval == 604800000L){
			radio7Days.setChecked(true);
		}else if(interval == 863913600000L){
			radioNever.setChecked(true);
		}
		radio3Days.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				SharedPreferences  sf  = getSharedPreferences("HcicloudInput_Update_Interval", MODE_PRIVATE);
				SharedPreferences.Editor editor = sf.edit();
				editor.putLong("HcicloudInput_Update_Interval_Time", 259200000L);
				// The next check time is the last check time plus the chosen interval. For
				// example, a last time of 1 000 000 gives 260 200 000; with no last time stored
				// the sum starts from 0.
				long lastTime = sf.getLong("HcicloudInput_Update_Last_Time", 0);
				editor.putLong("HcicloudInput_Update_Next_Time", 259200000L + lastTime);
				editor.commit();
				dialog.dismiss();
			}

		});

		radio5Days.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				SharedPreferences  sf  = getSharedPreferences("HcicloudInput_Update_Interval", MODE_PRIVATE);
				SharedPreferences.Editor editor = sf.edit();
				editor.putLong("HcicloudInput_Update_Interval_Time", 432000000L);
				long lastTime = sf.getLong("HcicloudInput_Update_Last_Time", 0);
				editor.putLong("HcicloudInput_Update_Next_Time", 432000000L + lastTime);
				editor.commit();
				dialog.dismiss();
			}

		});

		radio7Days.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				SharedPreferences  sf  = getSharedPreferences("HcicloudInput_Update_Interval", MODE_PRIVATE);
				SharedPreferences.Editor editor = sf.edit();
				editor.putLong("HcicloudInput_Update_Interval_Time", 604800000L);
				long lastTime = sf.getLong("HcicloudInput_Update_Last_Time", 0);
				editor.putLong("HcicloudInput_Update_Next_Time", 604800000L + lastTime);
				editor.commit();
				dialog.dismiss();
			}

		});

		radioNever.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				SharedPreferences  sf  = getSharedPreferences("HcicloudInput_Update_Interval", MODE_PRIVATE);
				SharedPreferences.Editor editor = sf.edit();
				editor.putLong("HcicloudInput_Update_Interval_Time", 863913600000L);
				// For the "never" choice the next time is counted from now rather than from the
				// last check, using the value that updateSummary maps to "不检查更新".
				editor.putLong("HcicloudInput_Update_Next_Time", 863913600000L + System.currentTimeMillis());
				editor.commit();
				dialog.dismiss();
			}

		});

	}

	/**
	 * Rebuilds the update-interval and login summaries. A stored interval of 0 (or a missing key)
	 * shows the 7-day text, and an unknown value keeps the current summary.
	 */
	private void updateSummary(){
		SharedPreferences  sf  = getSharedPreferences("HcicloudInput_Update_Interval", MODE_PRIVATE);
		Preference pref = getPreferenceManager().findPreference("update_interval");
		String summary = pref.getSummary().toString();
		long update_interval = sf.getLong("HcicloudInput_Update_Interval_Time", 0);
		if(update_interval  == 0){
			summary = "每7天检查更新一次";
		}else if(update_interval  == 259200000L){
			summary = "每3天检查更新一次";
		}else if(update_interval  == 432000000L){
			summary = "每5天检查更新一次";
		}else if(update_interval  == 604800000L){
			summary = "每7天检查更新一次";
		}else if(update_interval  == 863913600000L){
			summary = "不检查更新";
		}
		// Returning false blocks any value change on this entry; the interval is only changed
		// through the custom dialog.
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return false;
			}

		});
		pref.setSummary(summary);

		Preference loginPref = getPreferenceManager().findPreference("userLogin");
		String strToken = this.pref.getToken();
		String tip;
		boolean login = strToken != null && strToken.length() != 0;

		// "Logged in" is shown only when a token exists and the session also holds a user.
		if(login && TxBossAccountSession.getInstance().getUser() != null){
			tip = getString(R.string.logged_in);
		}else{
			tip = getString(R.string.not_logged_in);
		}

		loginPref.setSummary(tip);
        onContentChanged();
	}

	// 获取用户信息后进入账户信息页面
	private void getUserInfo() {
		// The callbacks may come off the UI thread, so each posts to mHandler before dismissing
		// the loading dialog or starting an activity.
		TxBossAccount.getUserInfo(127, new GetUserInfoListener() {

			@Override
			public void onSuccess(final int code, final String message, final TxUser user) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						loadingDialog.dismiss();
                        TxBossAccountSession.getInstance().setUser(user);
						toAccountInfoActivity(user);
					}
				});
			}

			@Override
			public void onFail(final int code, final String message) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Code 55 triggers a silent re-login with the saved credentials, and the
						// loading dialog stays up until that finishes.
						if (code == 55) { // 需要重新登录
							reloginForAccountInfo();
						} else {
							loadingDialog.dismiss();
							InputEasyPref.this.showShortToast(R.string.prompt_sdk_not_init);
						}

					}
				});
			}

			@Override
			public void onSdkError(final TxError error) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						loadingDialog.dismiss();
						InputEasyPref.this.showShortToast(R.string.prompt_sdk_not_init);
					}
				});
			}
		});
		loadingDialog.show();
	}

	/**
	 * 为查看个人信息重新登陆。
	 */
	private void reloginForAccountInfo() {
		// Logs in again with the stored ID and password. A null packageName in the success result
		// retries getUserInfo; otherwise the saved login is cleared and the user is sent to login
		// or binding.
		TxBossAccount.login(pref.getLoginTXID() + "", pref.getLoginPassword(),
				0, new LoginListener() {
					@Override
					public void onFail(int code, String message) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								loadingDialog.dismiss();
							}
						});
					}

					@Override
					public void onSdkError(TxError error) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								loadingDialog.dismiss();
							}
						});
					}

					@Override
					public void onSuccess(int code, String message, int id, int status,
										  final String url, final String packageName) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (packageName == null) {
									getUserInfo();
								} else {
									pref.removeLoginInfo();
									if (pref.isBinded()) {
										toLoginActivity(AccountInfoActivity.class);
									} else {
										toAccountBindActivity(AccountInfoActivity.class);
									}
								}
							}
						});
					}
				});
	}

	/**
	 * The destination class travels as an extra for the bind screen to open after a successful
	 * bind.
	 */
	private void toAccountBindActivity(Class destActivity) {
		Intent intent = new Intent(this, AccountBindActivity.class);
		intent.putExtra("NEXT_ACTIVITY_AFTER_BIND_SUCCESS", destActivity);
		startActivity(intent);
	}

	private void toLoginActivity(Class destActivity) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("ACTION_AFTER_LOGIN_SUCCESS", destActivity);
		startActivity(intent);
	}

	private void toAccountInfoActivity(TxUser user) {
		Intent intent = new Intent(this, AccountInfoActivity.class);
		intent.putExtra("UserInfo", user);
		startActivity(intent);
	}


	private void toRecommandActivity() {
		// The recommendation activity is initialized on every tap, before it is started.
		TxBossRecommendActivity.init("producation", "YOUR_RECOMMEND_APP_KEY", "hcicloud_input");
		Intent intent = new Intent(this, TxBossRecommendActivity.class);
		startActivity(intent);
	}




	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
			case 0:
				Toast.makeText(this, getResources().getString(R.string.share_errcode_success), Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(this, getResources().getString(R.string.share_errcode_cancel), Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(this, getResources().getString(R.string.share_errcode_unknown), Toast.LENGTH_LONG).show();
				break;
		}
	}

    //微信 消息分享
    private void initWeiXinApi() {
        // The WeChat API is created and registered only once, but a new WeiXinShare wrapper is
        // built on every call.
        if (mApi == null) {
            mApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
            boolean registered = mApi.registerApp("YOUR_WEIXIN_APP_ID");
            JTLog.i(TAG, "flag=" + registered);
        }
        mSendShare = new WeiXinShare(this, mApi);
    }

    //新浪微博 消息分享

    private void initSinaWeiboSdk(Bundle savedInstanceState){
        // Both the auth helper and the share API are built with the same app key; the auth helper
        // is later used by the SsoHandler.
        mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", SCOPE);
        mWeiboAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY", false);
        // 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），
        // 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
        // 执行成功，返回 true，并调用 {@link IWeiboHandler.Response#onResponse}；
        // 失败返回 false，不调用上述回调
        if (savedInstanceState != null) {
            mWeiboAPI.handleWeiboResponse(getIntent(), this);
        }
    }
    private void judgeSessionIsValidToDecideShareTextMsg2SinaWeiboOrAuthorize(){
        // Checks that the Weibo client is usable, then shares at once if the stored token is
        // valid; otherwise it starts SSO authorization, whose result comes back through
        // onActivityResult.
        if (mWeiboAPI.checkEnvironment(true)) {
            //获取授权状态
            Oauth2AccessToken currentAccessToken = AccessTokenKeeper.readAccessToken(InputEasyPref.this);
            if (currentAccessToken.isSessionValid()) { //当前已经授权过了，直接发送文本分享
                shareTextMsg2SinaWeibo();
            } else { //当前未授权
                mSsoHandler = new SsoHandler(InputEasyPref.this, mWeiboAuth);
                mSsoHandler.authorize(REQUEST_CODE_SINA_WEIBO_AUTHORIZE, new WeiboAuthListener() {

                    @Override
                    public void onComplete(Bundle values) {
                        // 从 Bundle 中解析 Token
                        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);

                        // On a valid new token the message is shared first and the token is then
                        // saved, so later taps skip authorization.
                        if (accessToken.isSessionValid()) {
                            shareTextMsg2SinaWeibo();
                            AccessTokenKeeper.writeAccessToken(InputEasyPref.this,accessToken);
                        }
                    }
                    @Override
                    public void onCancel() {
                        Toast.makeText(InputEasyPref.this,
                                "获取授权已 取消", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onWeiboException(WeiboException e) {
                        Toast.makeText(InputEasyPref.this,
                                "获取授权 Exception： " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                },"com.velvalia.hcicloudinput");
            }

        }
    }
    /**
     * 微博已提供功能：文字分享
     */
    private void shareTextMsg2SinaWeibo(){
        // Registers with the Weibo client and sends a single text message; the current time in
        // milliseconds serves as the transaction id. A share exception is shown as a toast.
        try{
            if(mWeiboAPI.checkEnvironment(true)){
                mWeiboAPI.registerApp();
                // 初始化微博的分享消息
                // 用户可以分享文本、图片、网页、音乐、视频中的一种
                TextObject textObject = new TextObject();
                textObject.text = getResources().getString(R.string.tip_info);

                // 用户可以分享文本、图片、网页、音乐、视频中的一种
                WeiboMessage weiboMessage = new WeiboMessage();
                weiboMessage.mediaObject = textObject;

                // 2. 初始化从第三方到微博的消息请求
                SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                // 用transaction唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.message = weiboMessage;
                // 3. 发送请求消息到微博，唤起微博分享界面
                mWeiboAPI.sendRequest(request);
            }
        }catch(WeiboShareException e){
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * 自定义Toast 弹出提示
     */
    protected void showShortToast(String text) {
        // Reuses one Toast so rapid calls replace the visible text instead of queueing several
        // toasts.
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
    /**
     * Resolves the string resource and delegates to the String version, sharing the same reused
     * Toast.
     */
    protected void showShortToast(int resId) {
        String text = getString(resId);
        showShortToast(text);
    }
    protected void showLongToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }
    /**
     * Same as showLongToast(String), after resolving the resource id.
     */
    protected void showLongToast(int resId) {
        String text = getString(resId);
        showLongToast(text);
    }
    /**
     * Returning from the Weibo client delivers the share result here, and handleWeiboResponse
     * passes it on to onResponse.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        mWeiboAPI.handleWeiboResponse(intent, this);
    }
}
