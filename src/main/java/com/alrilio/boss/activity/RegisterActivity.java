/*
 * Registration screen: the user asks for an SMS code for a phone number, may check whether a user
 * name is taken, then submits phone, name, password and code. Each server call shows the loading
 * dialog, and its callbacks post to the handler, which dismisses the dialog and shows a toast. A
 * successful registration chains into getUserInfo, which stores the fetched user in the session,
 * opens AccountInfoActivity and closes this screen. After a code is sent, countDownTimer disables
 * the code button until it runs out; onDestroy cancels it.
 */
package com.alrilio.boss.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alrilio.boss.util.IdLoader;
import com.alrilio.boss.widget.LoadingDialog;
import com.alrilio.boss.widget.TextToast;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.TxBossAccountConst;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.entity.TxUser;
import com.alrilio.txboss.account.listener.CheckUsernameListener;
import com.alrilio.txboss.account.listener.GetUserInfoListener;
import com.alrilio.txboss.account.listener.RegisterListener;
import com.alrilio.txboss.account.listener.SmsVerifyCodeListener;
import com.alrilio.txboss.error.TxError;

public class RegisterActivity extends Activity {

	private static final String TAG = RegisterActivity.class.getName();
	private Context appContext;
	private PreferenceHelper pref;

	private final Handler handler = new Handler();

	private TextToast toast;
	private ProgressDialog loadingDialog;

	private IdLoader idLoader;

	private EditText phoneNumInput;
	private ImageButton contentRemoveBtn;
	private View phoneNumAction;

	private EditText userNameInput;
	private EditText verifyCodeInput;

	private Button cancelBtn;
	private Button confirmBtn;
	private Button getVerifyCodeBtn;
	private Button userNameVerifyBtn;

	private EditText passwordInput;
	private EditText repasswordInput;

	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		idLoader = new IdLoader(this);
		setContentView(idLoader.getLayout("txbossaccount_activity_regist"));

		this.appContext = this.getApplicationContext();
		pref = PreferenceHelper.getInstance(appContext);

		retrieveUIComponents();

		// Counts down from the configured interval and relabels the code button on each tick; it
		// is started only after the server confirms the SMS was sent.
		countDownTimer = new CountDownTimer(AccountConst.GET_SMS_VCODE_INTERVAL_TIME, AccountConst.COUNT_DOWN_INTERVAL) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, e.g. 59999 ms left shows 59 seconds.
				getVerifyCodeBtn.setText("剩余" + millisUntilFinished / 1000 + "秒");
				// The button stays unclickable while ticking, so a new code can't be requested
				// until onFinish.
				getVerifyCodeBtn.setClickable(false);
			}

			@Override
			public void onFinish() {
				getVerifyCodeBtn.setClickable(true);
				getVerifyCodeBtn
						.setText(idLoader.getString("get_verify_code"));
			}
		};

	}

	private void retrieveUIComponents() {
		// toast
		toast = new TextToast(this);

		// 手机号
		phoneNumInput = (EditText) findViewById(idLoader.getId("phoneNumInput"));
		phoneNumInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// phoneNumAction is looked up after this watcher is added, but the watcher only
				// runs on text changes, which happen after retrieveUIComponents returns.
				if (s == null || s.length() == 0)
					phoneNumAction.setVisibility(View.GONE);
				else
					phoneNumAction.setVisibility(View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		phoneNumAction = findViewById(idLoader.getId("phoneNumAction"));
		contentRemoveBtn = (ImageButton) findViewById(idLoader
				.getId("contentRemoveBtn"));
		contentRemoveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the whole phone action group, not just the clear button.
				phoneNumInput.setText(null);
				phoneNumAction.setVisibility(View.GONE);
			}
		});

		// 获取短信验证码按钮
		getVerifyCodeBtn = (Button) findViewById(idLoader
				.getId("getVerifyCodeBtn"));
		getVerifyCodeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getSmsVerifyCode();
			}
		});

		// 短信验证码
		verifyCodeInput = (EditText) findViewById(idLoader
				.getId("verifyCodeInput"));

		// 用户名
		userNameInput = (EditText) findViewById(idLoader.getId("userNameInput"));
		userNameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The availability check button is offered only when there is a name to check.
				if (s == null || s.length() == 0) {
					userNameVerifyBtn.setVisibility(View.GONE);
				} else
					userNameVerifyBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		userNameVerifyBtn = (Button) findViewById(idLoader
				.getId("userNameVerifyBtn"));
		userNameVerifyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyUserName();
			}
		});

		// 密码
		passwordInput = (EditText) findViewById(idLoader.getId("passwordInput"));
		repasswordInput = (EditText) findViewById(idLoader
				.getId("repasswordInput"));

		// 确定按钮
		confirmBtn = (Button) findViewById(idLoader.getId("confirmBtn"));
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});

		// 取消按钮
		cancelBtn = (Button) findViewById(idLoader.getId("cancelBtn"));
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 加载提示框
		loadingDialog = new LoadingDialog(this, idLoader.getString("loading"));
	}

	/**
	 * Validates only the name field, then asks the server whether the name already exists.
	 */
	private void verifyUserName() {
		if (verifyUserNameInput()) {
			loadingDialog.show();
			TxBossAccount.checkUsernameIsExist(getUserName(),
					new CheckUsernameListener() {
						@Override
						public void onFail(int code, final String message) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									loadingDialog.dismiss();
									toast.show(message);
								}
							});
						}

						@Override
						public void onSdkError(final TxError error) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									loadingDialog.dismiss();
									toast.show(error.toString());
								}
							});
						}

						// isExist isn't read; the server's message is shown either way.
						@Override
						public void onSuccess(int code, boolean isExist,
								final String message) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									loadingDialog.dismiss();
									toast.show(message);
								}
							});
						}
					});
		}
	}

	/**
	 * Requests a registration SMS code once the phone passes verifyPhone.
	 */
	private void getSmsVerifyCode() {
		if (verifyPhone()) {
			loadingDialog.show();
			TxBossAccount.getSmsVerifyCodeForRegister(getPhone(),
					new SmsVerifyCodeListener() {
						@Override
						public void onFail(int code, final String message) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									loadingDialog.dismiss();
									toast.show(message);
								}
							});
						}

						@Override
						public void onSdkError(final TxError error) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									loadingDialog.dismiss();
									toast.show(error.toString());
								}
							});
						}

						@Override
						public void onSuccess(int code, final String message) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									loadingDialog.dismiss();
									toast.show(idLoader
											.getString("prompt_sms_verify_code_sended"));

									// countDownTimer is null once onDestroy has run, so a late
									// success after the screen closed does not start the timer.
									if (countDownTimer != null)
										countDownTimer.start();

								}
							});
						}

					});
		}
	}

	/**
	 * && short-circuits, so checks stop at the first failure; only that field's toast shows and
	 * only that field receives focus.
	 */
	private boolean verifyAllInput() {
		return (verifyPhone() && verifyVerifyCode() && verifyUserNameInput()
				&& verifyPassword() && verifyRepassword());
	}

	private String getPhone() {
		return phoneNumInput.getText().toString();
	}

	private boolean verifyPhone() {
		boolean result = true;

		String phone = getPhone();
		// 验证手机号
		if (phone.length() != 11) {
			result = false;
			toast.show(idLoader.getString("prompt_phone_length_11"));
			phoneNumInput.requestFocus();
		}

		return result;
	}

	private String getVerifyCode() {
		return verifyCodeInput.getText().toString();
	}

	private boolean verifyVerifyCode() {
		boolean result = true;

		String verifyCode = getVerifyCode();
		if (verifyCode.length() == 0) {
			result = false;
			toast.show(idLoader.getString("prompt_verify_code_cannot_be_null"));
			verifyCodeInput.requestFocus();
		} else if (!verifyCode.matches("\\d{6}")) {
			result = false;
			toast.show(idLoader.getString("prompt_verify_code_format_wrong"));
			verifyCodeInput.requestFocus();
		}

		return result;
	}

	private String getUserName() {
		return userNameInput.getText().toString();
	}

	private boolean verifyUserNameInput() {
		boolean result = true;

		String userName = getUserName();
		// 验证用户名
		if (userName.length() == 0) {
			result = false;
			toast.show(idLoader.getString("prompt_user_name_cannot_be_null"));
			userNameInput.requestFocus();
		}

		return result;
	}

	private String getPassword() {
		return passwordInput.getText().toString();
	}

	private boolean verifyPassword() {
		boolean result = true;

		String password = getPassword();
		// 验证密码
		if (password.length() == 0) {
			result = false;
			toast.show(idLoader.getString("prompt_password_cannot_be_null"));
			passwordInput.requestFocus();
		}

		return result;
	}

	private boolean verifyRepassword() {
		// 验证重复密码
		boolean result = true;

		String password = passwordInput.getText().toString();
		String repassword = repasswordInput.getText().toString();
		// Compared exactly; an empty repeat passes only with an empty password, which
		// verifyPassword has already rejected.
		if (!password.equals(repassword)) {
			result = false;
			toast.show(idLoader
					.getString("prompt_password_not_match_eachother"));
			repasswordInput.requestFocus();
		}

		return result;
	}

	private void register() {
		if (verifyAllInput()) {
			// The code goes as an int, so leading zeros are lost, e.g. "012345" becomes 12345.
			TxBossAccount.register(getPhone(), getUserName(), getPassword(),
					Integer.parseInt(getVerifyCode()), new RegisterListener() {
						@Override
						public void onFail(int code, final String message) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									loadingDialog.dismiss();
									toast.show(message);
								}
							});
						}

						@Override
						public void onSdkError(final TxError error) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									loadingDialog.dismiss();
									toast.show(error.toString());
								}
							});
						}

						@Override
						public void onSuccess(int code, String message,
								int txid, int eid, String token) {
							// Called directly, not posted; the dialog stays up until getUserInfo's
							// callbacks dismiss it.
							getUserInfo();
						}
					});
			// Shown after the call is started, but callbacks dismiss it only from posted
			// runnables, which run after this method returns, so the dismiss cannot come before
			// the show.
			loadingDialog.show();
		}
	}

	private void getUserInfo() {
		TxBossAccount.getUserInfo(TxBossAccountConst.TYPE_ALL,
				new GetUserInfoListener() {
					@Override
					public void onSdkError(final TxError error) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								loadingDialog.dismiss();
								toast.show(error.toString());
							}
						});
					}

					@Override
					public void onFail(int code, final String message) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								loadingDialog.dismiss();
								toast.show(message);
							}
						});
					}

					@Override
					public void onSuccess(int code, String message,
							final TxUser userInfo) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								loadingDialog.dismiss();
								// Stores the fetched user in the session before opening the info
								// screen.
								TxBossAccountSession.getInstance().setUser(userInfo);

								Intent toInfo = new Intent(RegisterActivity.this,
										AccountInfoActivity.class);
								// Also passed to the info screen as an extra, under the key
								// "UserInfo".
								toInfo.putExtra("UserInfo", userInfo);
								startActivity(toInfo);

								finish();
							}
						});
					}
				});

	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so they don't update the button after destruction; setting the field
		// to null lets a late success callback skip start.
		countDownTimer.cancel();
		countDownTimer = null;
		super.onDestroy();
	}

}
