/*
 * Drives an account-binding screen: the user enters a phone number, SMS code, user name and
 * password, and the inputs are checked locally before TxBossAccount.bind is called. On bind
 * success it fetches user info, stores it in TxBossAccountSession and opens nextActivity. Each
 * remote listener posts its result through handler, where the shared loadingDialog is dismissed
 * and a toast shows the message. After a successful SMS request, a CountDownTimer keeps the code
 * button unclickable for the interval. Every view and string is looked up by name through
 * idLoader, so it must exist before retrieveUIComponents runs, and onDestroy cancels the timer.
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrilio.boss.util.IdLoader;
import com.alrilio.boss.widget.LoadingDialog;
import com.alrilio.boss.widget.TextToast;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.entity.TxUser;
import com.alrilio.txboss.account.listener.BindListener;
import com.alrilio.txboss.account.listener.CheckUsernameListener;
import com.alrilio.txboss.account.listener.GetUserInfoListener;
import com.alrilio.txboss.account.listener.SmsVerifyCodeListener;
import com.alrilio.txboss.error.TxError;

/**
 * 账号绑定
 */
public class AccountBindActivity extends Activity{

	private static final String TAG = AccountBindActivity.class.getName();
	
	public static final String NEXT_ACTIVITY_AFTER_BIND_SUCCESS = "NEXT_ACTIVITY_AFTER_BIND_SUCCESS";
	
	/**
	 * Default screen opened after a successful bind; an Intent extra under
	 * NEXT_ACTIVITY_AFTER_BIND_SUCCESS can replace it.
	 */
	private Class nextActivity = AccountInfoActivity.class;
	
	private TextView txAccount;
	private TextToast toast;
	private Button switchBtn;
	private EditText phoneNumInput;
	private View phoneNumAction;
	private ImageButton contentRemoveBtn;
	private Button getVerifyCodeBtn;
	private EditText verifyCodeInput;
	private EditText userNameInput;
	private Button userNameVerifyBtn;
	private EditText passwordInput;
	private EditText repasswordInput;
	private Button confirmBtn;
	private Button cancelBtn;
	private ProgressDialog loadingDialog;
	private IdLoader idLoader;
	
	private CountDownTimer countDownTimer;

	/**
	 * Created with the activity, so posted Runnables run on its thread; every listener callback
	 * goes through here before touching the dialog, toast or timer, whatever thread the SDK calls
	 * it on.
	 */
	private final Handler handler = new Handler();
	private Context appContext;
	private PreferenceHelper pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which Android otherwise
		// rejects.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 这里一定要放在前面，因为在retrieveUIComponents()中就需要用到idLoader
		idLoader = new IdLoader(this);
		setContentView(idLoader.getLayout("txbossaccount_activity_account_bind"));
		
		appContext = getApplicationContext();
		pref = PreferenceHelper.getInstance(appContext);
		
		// Needs pref, which is used for the TXID label, so pref is set first.
		retrieveUIComponents();
		
		retrieveIntentData();
		
		// Runs for GET_SMS_VCODE_INTERVAL_TIME (120000 ms), ticking every 1000 ms; it is started
		// only by a successful SMS-code request.
		countDownTimer = new CountDownTimer(AccountConst.GET_SMS_VCODE_INTERVAL_TIME, AccountConst.COUNT_DOWN_INTERVAL) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division floors the seconds, e.g. 59500 ms left shows "剩余59秒".
				getVerifyCodeBtn.setText("剩余"+(millisUntilFinished/1000)+"秒");
				getVerifyCodeBtn.setClickable(false);
			}
			
			@Override
			public void onFinish() {
				getVerifyCodeBtn.setClickable(true);
				getVerifyCodeBtn.setText(idLoader.getString("get_verify_code"));
			}
		};
	}
	
	protected void retrieveIntentData() {
		Intent intent = getIntent();
		if(intent!=null){
			// The extra must hold a serialized Class; if it is absent or null, the default
			// AccountInfoActivity is kept.
			Class nextActivity = (Class) intent.getSerializableExtra(NEXT_ACTIVITY_AFTER_BIND_SUCCESS);
			if(nextActivity!=null) {
				this.nextActivity = nextActivity;
			}
		}
	}

	protected void retrieveUIComponents() {
		toast = new TextToast(this);
		txAccount = (TextView) findViewById(idLoader.getId("txAccount"));
		txAccount.setText(Integer.toString(pref.getTXID()));
		Log.i(TAG, "" + pref.getTXID());
		Log.i(TAG, "" + pref.getEID());
		switchBtn = (Button) findViewById(idLoader.getId("switchBtn"));
		switchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toLoginActivity();
			}
		});
		
		phoneNumInput = (EditText) findViewById(idLoader.getId("phoneNumInput"));
		// Shows the phone action area, which holds the clear button, only while the field has
		// text.
		phoneNumInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s==null||s.length()==0){
					phoneNumAction.setVisibility(View.GONE);
				}else{
					phoneNumAction.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		phoneNumAction = findViewById(idLoader.getId("phoneNumAction"));
		contentRemoveBtn = (ImageButton) findViewById(idLoader.getId("contentRemoveBtn"));
		contentRemoveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the number and hides the action area at once rather than waiting on the
				// watcher.
				phoneNumInput.setText(null);
				phoneNumAction.setVisibility(View.GONE);
			}
		});
		getVerifyCodeBtn = (Button) findViewById(idLoader.getId("getVerifyCodeBtn"));
		getVerifyCodeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getSmsVerifyCode();
			}
		});
		verifyCodeInput = (EditText) findViewById(idLoader.getId("verifyCodeInput"));
		
		userNameInput = (EditText) findViewById(idLoader.getId("userNameInput"));
		// The availability check button is visible only while a user name is typed.
		userNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s==null||s.length()==0){
					userNameVerifyBtn.setVisibility(View.GONE);
				}else{
					userNameVerifyBtn.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		userNameVerifyBtn = (Button) findViewById(idLoader.getId("userNameVerifyBtn"));
		userNameVerifyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyUserName();
			}
		});
		passwordInput = (EditText) findViewById(idLoader.getId("passwordInput"));
		repasswordInput = (EditText) findViewById(idLoader.getId("repasswordInput"));
		confirmBtn = (Button) findViewById(idLoader.getId("confirmBtn"));
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bindAccount();
			}
		});
		cancelBtn = (Button) findViewById(idLoader.getId("cancelBtn"));
		cancelBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// One dialog serves every request on this screen; each failure callback and the final
		// success callback dismisses it.
		loadingDialog = new LoadingDialog(this, idLoader.getString("loading"));
		
	}
	
	private void verifyUserName() {
		// Local non-empty check first; the server then reports whether the name exists, and any
		// outcome only shows its message.
		if(!verifyUserNameInput()) return;
		TxBossAccount.checkUsernameIsExist(getUserName(), new CheckUsernameListener(){
			@Override
			public void onSuccess(int code, boolean exist, final String message) {
				handler.post(new Runnable(){
					@Override
					public void run() {
						toast.show(message);
						loadingDialog.dismiss();
					}
				});
			}
			@Override
			public void onFail(int errorCode, final String errorMessage) {
				handler.post(new Runnable(){
					@Override
					public void run() {
						toast.show(errorMessage);
						loadingDialog.dismiss();
					}
				});
			}
			@Override
			public void onSdkError(final TxError txError) {
				handler.post(new Runnable(){
					@Override
					public void run() {
						toast.show(txError.toString());
						loadingDialog.dismiss();
					}
				});
			}
		});
		// Shown after the async call is issued; since callbacks reach the UI via handler.post,
		// their dismiss cannot run before this method returns.
		loadingDialog.show();
	}
	
	private void getSmsVerifyCode() {
		// Rejects anything but 11 characters before contacting the server, and the dialog is shown
		// only when the request goes out.
		if(!verifyPhone()) return;
		loadingDialog.show();
		TxBossAccount.getSmsVerifyCodeForRegister(getPhone(), new SmsVerifyCodeListener(){
			@Override
			public void onFail(int errorCode, final String errorMessage) {
				handler.post(new Runnable(){
					@Override
					public void run() {
						loadingDialog.dismiss();
						toast.show(errorMessage);
					}
				});
			}
			@Override
			public void onSdkError(final TxError txError) {
				handler.post(new Runnable(){
					@Override
					public void run() {
						loadingDialog.dismiss();
						toast.show(txError.toString());
					}
				});
			}
			@Override
			public void onSuccess(int code, final String message) {
				handler.post(new Runnable(){
					@Override
					public void run() {
						loadingDialog.dismiss();
						toast.show(message);
						// onDestroy sets the timer to null, so a reply that arrives after the
						// screen is gone skips starting it.
						if (countDownTimer != null) {
							countDownTimer.start();
						}
					}
				});
			}
		});
	}
	
	private String getPhone() {
		return phoneNumInput.getText().toString();
	}

	private String getUserName() {
		return userNameInput.getText().toString();
	}
	
	private boolean verifyAllInput() {
		// Short-circuit && stops at the first failing check, so only that field shows a toast and
		// takes focus; the order is phone, code, name, password, repeat.
		return verifyPhone()&&verifyVerifyCode()&&verifyUserNameInput()&&verifyPassword()&&verifyRepassword();
	}

	/**
	 * 验证手机号码
	 * 1、是否为11位
	 */
	private boolean verifyPhone() {
		String phone = phoneNumInput.getText().toString();
		// Only the length is checked, so any 11 characters pass here.
		if(phone.length()!=11) {
			toast.show(idLoader.getString("prompt_phone_length_11"));
			phoneNumInput.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * 验证验证码
	 * 1、非空
	 * 2、6位为数
	 */
	private boolean verifyVerifyCode() {
		String verifyCode = verifyCodeInput.getText().toString();
		if(verifyCode.length()==0) {
			toast.show(idLoader.getString("prompt_verify_code_cannot_be_null"));
			verifyCodeInput.requestFocus();
			return false;
		}
		// Exactly six digits, which also guarantees that Integer.parseInt in bindAccount cannot
		// throw.
		if(!verifyCode.matches("\\d{6}")) {
			toast.show(idLoader.getString("prompt_verify_code_format_wrong"));
			verifyCodeInput.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * 验证用户名
	 * 1、非空
	 */
	private boolean verifyUserNameInput() {
		String userName = userNameInput.getText().toString();
		if(userName.length()==0) {
			toast.show(idLoader.getString("prompt_user_name_cannot_be_null"));
			userNameInput.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * 验证密码
	 * 1、非空
	 */
	private boolean verifyPassword() {
		String password = passwordInput.getText().toString();
		if(password.length()==0) {
			toast.show(idLoader.getString("prompt_password_cannot_be_null"));
			passwordInput.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * 验证确认密码
	 * 1、两次输入是一致的
	 */
	private boolean verifyRepassword() {
		String password = passwordInput.getText().toString();
		String repassword = repasswordInput.getText().toString();
		// Exact, case-sensitive match; two empty strings would match, but verifyPassword runs
		// first in verifyAllInput.
		if(!password.equals(repassword)) {
			toast.show(idLoader.getString("prompt_password_not_match_eachother"));
			repasswordInput.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * 绑定账号
	 * 1、验证信息输入框所填信息
	 * 2、向服务器发起绑定请求
	 */
	private void bindAccount() {
		if(verifyAllInput()) {
			String phone = phoneNumInput.getText().toString();
			String userName = userNameInput.getText().toString();
			String password = passwordInput.getText().toString();
			// Leading zeros are dropped by parsing, e.g. "012345" becomes 12345.
			int vcode = Integer.parseInt(verifyCodeInput.getText().toString());
			TxBossAccount.bind(phone, userName, password, vcode, new BindListener(){
				@Override
				public void onFail(int errorCode, final String errorMessage) {
					handler.post(new Runnable(){
						@Override
						public void run() {
							loadingDialog.dismiss();
							toast.show(errorMessage);
						}
					});
				}
				@Override
				public void onSdkError(final TxError txError) {
					handler.post(new Runnable(){
						@Override
						public void run() {
							loadingDialog.dismiss();
							toast.show(txError.toString());
						}
					});
				}
				@Override
				public void onSuccess(int code, String message, String token) {
					getUserInfo();
				}
			});
			loadingDialog.show();
		}
	}

	private void getUserInfo() {
		// Field mask with bits 0 through 6 set, which totals 127.
		TxBossAccount.getUserInfo(1<<0|1<<1|1<<2|1<<3|1<<4|1<<5|1<<6, new GetUserInfoListener(){
			@Override
			public void onSdkError(final TxError txError) {
				handler.post(new Runnable(){
					@Override
					public void run() {
						loadingDialog.dismiss();
						toast.show(txError.toString());
					}
				});
			}
			@Override
			public void onFail(int errorCode, final String errorMessage) {
				handler.post(new Runnable(){
					@Override
					public void run() {
						loadingDialog.dismiss();
						toast.show(errorMessage);
					}
				});
			}
			@Override
			public void onSuccess(int code, String message, final TxUser userInfo) {
				handler.post(new Runnable(){
					@Override
					public void run() {
						loadingDialog.dismiss();
						// The user is stored in the session before the next screen starts;
						// finishing this one removes it from the back stack.
						TxBossAccountSession.getInstance().setUser(userInfo);
						Intent intent = new Intent(AccountBindActivity.this, nextActivity);
						startActivity(intent);
						AccountBindActivity.this.finish();
					}
				});
			}
		});
	}
	
	private void toLoginActivity() {
		// Switching accounts opens LoginActivity and closes this screen.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Stops pending ticks so they do not update a destroyed button; the null is what the SMS
		// success callback checks.
		countDownTimer.cancel();
		countDownTimer = null;
		super.onDestroy();
	}
}
