/*
 * First step of password recovery: the user enters a user name and phone, requests a reset SMS
 * code, then enters the code. getSmsVerifyCode validates name and phone, shows the loading dialog
 * and calls the server. Its callbacks are posted to the handler to dismiss the dialog, show a
 * toast and, on success, start countDownTimer. nextStep validates all three fields, passes them to
 * PasswordResetActivity and closes this screen; the code is not sent to the server here.
 */
package com.alrilio.boss.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.alrilio.boss.util.IdLoader;
import com.alrilio.boss.widget.LoadingDialog;
import com.alrilio.boss.widget.TextToast;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.listener.SmsVerifyCodeListener;
import com.alrilio.txboss.error.TxError;

public class RetrievePasswordActivity extends Activity {

	private static final String TAG = RetrievePasswordActivity.class.getName();
	private Context appContext;
	private PreferenceHelper pref;

	private final Handler handler = new Handler();

	private TextToast toast;
	private ProgressDialog loadingDialog;

	private IdLoader idLoader;

	private EditText userNameInput;
	private EditText phoneNumberInput;
	private EditText verifyCodeInput;

	private Button nextStepBtn;
	private Button getVerifyCodeBtn;

	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		idLoader = new IdLoader(this);
		setContentView(idLoader.getLayout("txbossaccount_activity_retrieve_password"));

		this.appContext = this.getApplicationContext();
		pref = PreferenceHelper.getInstance(appContext);

		retrieveUIComponents();

		// Same countdown as registration: started after a successful SMS request, it keeps the
		// code button disabled until it finishes.
		countDownTimer = new CountDownTimer(AccountConst.GET_SMS_VCODE_INTERVAL_TIME, AccountConst.COUNT_DOWN_INTERVAL) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, e.g. 30500 ms left shows 30 seconds.
				getVerifyCodeBtn.setText("剩余" + millisUntilFinished / 1000 + "秒");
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

		nextStepBtn = (Button) findViewById(idLoader.getId("nextStepBtn"));
		nextStepBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nextStep();
			}
		});

		userNameInput = (EditText) findViewById(idLoader.getId("userNameInput"));
		phoneNumberInput = (EditText) findViewById(idLoader
				.getId("phoneNumberInput"));
		getVerifyCodeBtn = (Button) findViewById(idLoader
				.getId("getVerifyCodeBtn"));

		// 获取短信验证码按钮
		getVerifyCodeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getSmsVerifyCode();
			}
		});

		verifyCodeInput = (EditText) findViewById(idLoader
				.getId("verifyCodeInput"));

		// Used only by the SMS request, whose callbacks dismiss it.
		loadingDialog = new LoadingDialog(this, idLoader.getString("loading"));
	}

	private boolean verifyInput() {
		// Short-circuits left to right, so only the first invalid field gets a toast and focus.
		return verifyUserName() && verifyPhone() && verifyVcode();
	}

	private boolean verifyUserName() {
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

	private boolean verifyPhone() {
		boolean result = true;

		String phone = getPhone();
		// 验证手机号
		if (phone.length() != 11) {
			result = false;
			toast.show(idLoader.getString("prompt_phone_length_11"));
			phoneNumberInput.requestFocus();
		}

		return result;
	}

	private boolean verifyVcode() {
		boolean result = true;

		String vCode = getVCode();
		if (vCode.length() == 0) {
			result = false;
			toast.show(idLoader.getString("prompt_verify_code_cannot_be_null"));
			verifyCodeInput.requestFocus();
		} else if (!vCode.matches("\\d{6}")) {
			result = false;
			toast.show(idLoader.getString("prompt_verify_code_format_wrong"));
			verifyCodeInput.requestFocus();
		}

		return result;
	}

	private String getUserName() {
		return userNameInput.getText().toString();
	}

	private String getPhone() {
		return phoneNumberInput.getText().toString();
	}

	private String getVCode() {
		return verifyCodeInput.getText().toString();
	}

	private void nextStep() {
		if (verifyInput()) {
			Intent intent = new Intent(this, PasswordResetActivity.class);
			intent.putExtra("username",
					getUserName());
			intent.putExtra("phone",
					getPhone());
			// Passed as an int, so "000123" arrives as 123.
			intent.putExtra("vcode",
					Integer.parseInt(getVCode()));
			startActivity(intent);

			// Finishing removes this screen from the back stack, so pressing back on the reset
			// screen doesn't return here.
			finish();
		}
	}

	private void getSmsVerifyCode() {
		// The code itself isn't needed to request one, so only name and phone are checked.
		if (verifyUserName() && verifyPhone()) {
			loadingDialog.show();
			TxBossAccount.getSmsVerifyCodeForResetPassword(getUserName(),
					getPhone(), new SmsVerifyCodeListener() {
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
									// success does nothing to the timer.
									if (countDownTimer != null) {
										countDownTimer.start();
									}

								}
							});
						}

					});
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels pending ticks so they stop touching the button; the null is what the success
		// callback checks.
		countDownTimer.cancel();
		countDownTimer = null;
		super.onDestroy();
	}
}
