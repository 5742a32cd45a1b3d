/*
 * Lets the user enter or change a QQ weibo account and save it to the account server. onCreate
 * inflates the layout and wires the views, then fills the input with the value passed in
 * EXTRA_QQ_WEIBO; a text watcher on the input shows or hides the clear button. On confirm,
 * bindWeibo validates the input and skips the server call when the value is unchanged. Otherwise
 * it sends an update and, on success, returns the saved value to the caller under the same extra.
 * Server callbacks are posted to the handler, so toasts and finish run on the UI thread.
 */
package com.alrilio.boss.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.alrilio.boss.util.IdLoader;
import com.alrilio.boss.widget.TextToast;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.account.entity.TxUser;
import com.alrilio.txboss.account.listener.UpdateUserInfoListener;
import com.alrilio.txboss.error.TxError;

public class QQWeiBoBindActivity extends Activity {

	public static final String EXTRA_QQ_WEIBO = "qq_weibo";

	/**
	 * Created with the activity on the main thread, so runnables posted from server callbacks run
	 * there and may touch views.
	 */
	private final Handler handler = new Handler();

	private Context appContext;
	private TextToast toast;

	private IdLoader idLoader;

	/**
	 * Value received from the caller, null when the extra was absent; bindWeibo compares the input
	 * against it to skip a request when nothing changed.
	 */
	private String bindedWeibo;

	private EditText weiboInput;
	private View contentRemoveBtn;

	private Button confirmBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		idLoader = new IdLoader(this);
		setContentView(idLoader.getLayout("txbossaccount_qq_weibo_bind"));

		this.appContext = this.getApplicationContext();

		retrieveUIComponents();
		// Must follow retrieveUIComponents: setText fires the text watcher, which uses
		// contentRemoveBtn, so a non-empty incoming value makes the clear button visible.
		retrieveIntentData();
	}

	private void retrieveIntentData() {
		Intent data = this.getIntent();
		if (data != null) {
			bindedWeibo = data.getStringExtra(EXTRA_QQ_WEIBO);
			weiboInput.setText(bindedWeibo);
		}
	}

	private void retrieveUIComponents() {
		// toast
		toast = new TextToast(appContext);

		// 确定按钮
		confirmBtn = (Button) findViewById(idLoader.getId("confirmBtn"));
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bindWeibo();
			}
		});

		// weibo输入框
		weiboInput = (EditText) findViewById(idLoader.getId("weiboInput"));
		weiboInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is shown only while the field holds text, whether the text was
				// cleared by the button or by the keyboard.
				if (s == null || s.length() == 0) {
					contentRemoveBtn.setVisibility(View.GONE);
				} else {
					contentRemoveBtn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 清除输入按钮
		contentRemoveBtn = findViewById(idLoader.getId("contentRemoveBtn"));
		contentRemoveBtn.setVisibility(View.GONE);
		contentRemoveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				weiboInput.setText(null);
				contentRemoveBtn.setVisibility(View.GONE);
			}
		});
	}

	private void bindWeibo() {
		if (verifyInput()) {
			final String weibo = weiboInput.getText().toString();
			// Unchanged input closes the screen without calling the server and without setting a
			// result.
			if (weibo.equals(bindedWeibo)) {
				finish();
			} else {
				// A fresh user object, so only gender and qqNumber are filled in for the update.
				TxUser user = new TxUser();
				TxUser current = TxBossAccountSession.getInstance().getUser();
				if (current != null) {
					// gender is always sent: keep the current one
					user.setGender(current.getGender());
				}
				// TxUser has no QQ weibo field: the QQ account is kept in qqNumber
				user.setQqNumber(weibo);
				TxBossAccount.updateUserInfo(user, new UpdateUserInfoListener() {
					@Override
					public void onSdkError(final TxError error) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								toast.show(error.toString());
							}
						});
					}

					@Override
					public void onFail(int code, final String message) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								toast.show(message);
							}
						});
					}

					@Override
					public void onSuccess(int code, final String message) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								toast.show(message);
								
								// Returns the new value under the same key this screen reads its
								// input from, so the caller can show it.
								Intent data = new Intent();
								data.putExtra(EXTRA_QQ_WEIBO, weibo);
								QQWeiBoBindActivity.this.setResult(RESULT_OK, data);
								finish();
							}
						});
					}
				});
			}
		}
	}

	private boolean verifyInput() {
		boolean result = true;

		String weibo = weiboInput.getText().toString();
		// 验证微博
		if (weibo.length() == 0) {
			result = false;
			toast.show(idLoader.getString("prompt_sina_weibo_cannot_be_null"));
			weiboInput.requestFocus();
		}

		return result;
	}
}
