/*
 * Account menu screen in which each row opens another activity and two buttons sign the user out.
 * The email, Sina Weibo and QQ Weibo rows are wired by bindItem, which passes the session user's
 * current value to a bind screen started for a result. onActivityResult writes the returned value
 * back into that same session user object. Both sign-out buttons fire TxBossAccount.logout without
 * waiting for its outcome, remove stored login data, open LoginActivity and finish this screen.
 */
package com.alrilio.boss.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilio.boss.util.IdLoader;
import com.alrilio.boss.widget.TextToast;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.entity.TxUser;
import com.alrilio.txboss.account.listener.LogoutListener;
import com.alrilio.txboss.error.TxError;

public class AccountInfoActivity extends Activity {
	private static final String TAG = AccountInfoActivity.class.getName();
	public static final String EXTRA_USER_INFO = "UserInfo";

	/**
	 * These request codes also pick which user field bindItem reads and onActivityResult writes,
	 * so they must stay distinct.
	 */
	private static final int REQUEST_CODE_BIND_EMAIL = 0;
	private static final int REQUEST_CODE_BIND_SINA_WEIBO = 1;
	private static final int REQUEST_CODE_BIND_QQ_WEIBO = 2;

	private Context appContext;
	private PreferenceHelper pref;

	private TxUser userInfo;

	private IdLoader idLoder;

	private View accountInfoItem;
	private View modifyPasswordItem;
	private View phoneBindItem;
	private TextView phoneBindFlag;
	private ImageView phoneIcon;
	private Button switchBtn;
	private Button logoutBtn;

	private TextToast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		idLoder = new IdLoader(this);
		setContentView(idLoder.getLayout("txbossaccount_activity_account_info"));
		appContext = getApplicationContext();
		pref = PreferenceHelper.getInstance(appContext);

		// May be null when no one is signed in; the phone-binding click reads the session user
		// again and checks it for null.
		userInfo = TxBossAccountSession.getInstance().getUser();
		retrieveUIComponents();
	}

	private void retrieveUIComponents() {
		toast = new TextToast(this);

		accountInfoItem = findViewById(idLoder.getId("accountInfoItem"));
		accountInfoItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountInfoActivity.this,
						AccountDetailActivity.class);
				startActivity(intent);
			}
		});

		modifyPasswordItem = findViewById(idLoder.getId("modifyPasswordItem"));
		modifyPasswordItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toModifyPasswordActivity();
			}
		});

		phoneBindItem = findViewById(idLoder.getId("phoneBindItem"));
		phoneBindItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TxBossAccountSession session = TxBossAccountSession
						.getInstance();
				Intent intent = new Intent(AccountInfoActivity.this,
						PhoneBindActivity.class);
				// The current phone number is passed only when a user is signed in; otherwise
				// PhoneBindActivity starts with no extra.
				if (session.getUser() != null) {
					intent.putExtra("phone", session
							.getUser().getMdn());
				}
				startActivity(intent);
			}
		});

		findViewById(idLoder.getId("chargeItem")).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AccountInfoActivity.this, ChargeActivity.class));
			}
		});

		bindItem("emailBindItem", EmailBindActivity.class, EmailBindActivity.EXTRA_EMAIL, REQUEST_CODE_BIND_EMAIL);
		bindItem("sinaWeiboBindItem", SinaWeiBoBindActivity.class, SinaWeiBoBindActivity.EXTRA_SINA_WEIBO,
				REQUEST_CODE_BIND_SINA_WEIBO);
		bindItem("qqWeiboBindItem", QQWeiBoBindActivity.class, QQWeiBoBindActivity.EXTRA_QQ_WEIBO,
				REQUEST_CODE_BIND_QQ_WEIBO);

		phoneIcon = (ImageView) findViewById(idLoder.getId("phoneIcon"));
		phoneBindFlag = (TextView) findViewById(idLoder.getId("phoneBindFlag"));

		switchBtn = (Button) findViewById(idLoder.getId("switchBtn"));
		switchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes only the stored login ids, password, account and token, then releases
				// the session. Other stored preferences stay in place.
				logout();
				pref.removeLoginEID();
				pref.removeLoginTXID();
				pref.removeLoginPassword();
				pref.removeLoginAccount();
				pref.removeToken();
				TxBossAccountSession.getInstance().release();
				toLoginActivity();
				finish();
			}
		});

		logoutBtn = (Button) findViewById(idLoder.getId("logoutBtn"));
		logoutBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				logout();
				// Clears every stored preference at once rather than the individual login keys.
				pref.clear();
				toLoginActivity();
				finish();
			}
		});
	}

	/**
	 * The item opens its bind screen with the value the session user holds; the screen returns the
	 * new value (onActivityResult).
	 */
	private void bindItem(String id, final Class<?> screen, final String extra, final int requestCode) {
		findViewById(idLoder.getId(id)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TxUser user = TxBossAccountSession.getInstance().getUser();
				Intent intent = new Intent(AccountInfoActivity.this, screen);
				if (user != null) {
					// Example: requestCode 1 puts user.getSinaWeibo() under EXTRA_SINA_WEIBO. Any
					// code other than 0 or 1 falls through to the QQ number.
					intent.putExtra(extra, requestCode == REQUEST_CODE_BIND_EMAIL ? user.getEmail()
							: requestCode == REQUEST_CODE_BIND_SINA_WEIBO ? user.getSinaWeibo() : user.getQqNumber());
				}
				startActivityForResult(intent, requestCode);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		TxUser user = TxBossAccountSession.getInstance().getUser();
		// A cancelled bind screen, or no signed-in user, changes nothing.
		if (resultCode != RESULT_OK || user == null) {
			return;
		}
		// Each branch reads the extra with the same key that bindItem used for that request code.
		if (requestCode == REQUEST_CODE_BIND_EMAIL) {
			user.setEmail(data.getStringExtra(EmailBindActivity.EXTRA_EMAIL));
		} else if (requestCode == REQUEST_CODE_BIND_SINA_WEIBO) {
			user.setSinaWeibo(data.getStringExtra(SinaWeiBoBindActivity.EXTRA_SINA_WEIBO));
		} else if (requestCode == REQUEST_CODE_BIND_QQ_WEIBO) {
			user.setQqNumber(data.getStringExtra(QQWeiBoBindActivity.EXTRA_QQ_WEIBO));
		}
	}

	/**
	 * The result is not awaited: all three callbacks are empty, so callers carry on at once
	 * whatever the server answers.
	 */
	private void logout() {
		TxBossAccount.logout(new LogoutListener() {

			@Override
			public void onSdkError(TxError error) {

			}

			@Override
			public void onFail(int errorCode, String errorMessage) {

			}

			@Override
			public void onSuccess(int code, String message) {

			}
		});
	}

	private void toModifyPasswordActivity() {
		Intent intent = new Intent(this, ChangePasswordActivity.class);
		startActivity(intent);
	}

	private void toLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
