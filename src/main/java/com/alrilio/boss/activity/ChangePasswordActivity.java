/*
 * Lets the user change their account password: reads the old password, the new one and its repeat
 * from a layout loaded by resource name, checks them locally, then sends them through
 * TxBossAccount.modifyPassword while a loading dialog shows. Each SDK callback is posted through
 * the shared handler before it touches views or the dialog. A failure with code 55 triggers a
 * login with the ID and password stored in PreferenceHelper, and a successful login repeats the
 * whole change. Success closes the activity, and other failures dismiss the dialog and show a
 * toast.
 */
package com.alrilio.boss.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.alrilio.boss.util.IdLoader;
import com.alrilio.boss.widget.LoadingDialog;
import com.alrilio.boss.widget.TextToast;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.listener.LoginListener;
import com.alrilio.txboss.account.listener.ModifyPasswordListener;
import com.alrilio.txboss.error.TxError;

public class ChangePasswordActivity extends Activity {

	/**
	 * Created as the activity is built, so it posts to the main thread's looper.
	 */
	private final Handler handler = new Handler();
	/**
	 * Resolves the layout, view IDs and strings by name rather than by R constants, so every name
	 * used below must exist in the resources.
	 */
	private IdLoader idLoader;
	private Context appContext;

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText repasswordInput;
	private Button confirmBtn;
	private ProgressDialog loadingDialog;

	private PreferenceHelper pref;

	private TextToast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		idLoader = new IdLoader(ChangePasswordActivity.this);
		// The layout must be set before retrieveUIComponents looks up views in it.
		setContentView(idLoader.getLayout("txbossaccount_activity_change_password"));
		appContext = getApplicationContext();
		pref = PreferenceHelper.getInstance(appContext);
		retrieveUIComponents();
	}

	private void retrieveUIComponents() {
		toast = new TextToast(this);
		confirmBtn = (Button) findViewById(idLoader.getId("confirmBtn"));
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changePassword();
			}
		});
		
		oldPasswordInput = (EditText) findViewById(idLoader.getId("oldPasswordInput"));
		// The new-password field is looked up under "passwordInput".
		newPasswordInput = (EditText) findViewById(idLoader.getId("passwordInput"));
		repasswordInput = (EditText) findViewById(idLoader.getId("repasswordInput"));
		
		loadingDialog = new LoadingDialog(this,idLoader.getString("loading"));
		
	}

	/**
	 * Checks in order and stops at the first problem, focusing the field at fault. For example,
	 * old "a", new "b" and repeat "c" pass the two empty checks, then show the mismatch prompt and
	 * focus the repeat field.
	 */
	private boolean verifyInput() {
		boolean valid = false;
		String oldPassword = getOldPassword();
		if (oldPassword.length() == 0) {
			toast.show(idLoader.getString("prompt_password_cannot_be_null"));
			oldPasswordInput.requestFocus();
		} else {
			String newPassword = getNewPassword();
			if (newPassword.length() == 0) {
				toast.show(idLoader.getString("prompt_password_cannot_be_null"));
				newPasswordInput.requestFocus();
			} else {
				String repassword = repasswordInput.getText().toString();
				if (!newPassword.equals(repassword)) {
					toast.show(idLoader.getString("prompt_password_not_match_eachother"));
					repasswordInput.requestFocus();
				} else {
					valid = true;
				}
			}
		}
		return valid;
	}

	private String getOldPassword() {
		return oldPasswordInput.getText().toString();
	}
	
	private String getNewPassword() {
		return newPasswordInput.getText().toString();
	}

	private void changePassword() {
		if (verifyInput()) {
			// The fields are read again here, so a retry after relogin sends whatever they hold at
			// that moment.
			TxBossAccount.modifyPassword(getOldPassword(), getNewPassword(), new ModifyPasswordListener() {
				
				@Override
				public void onFail(final int errorCode , final String errorMessage) {
					handler.post(new Runnable(){
						public void run(){
							// Error 55: session no longer valid, log in again and retry
							if(errorCode == 55){
								relogin();
								return;
							}
							// Any code other than 55 ends the attempt here.
							loadingDialog.dismiss();
							toast.show(errorMessage);							
						}
					});
				}
				
				@Override
				public void onSdkError(final TxError error) {
					handler.post(new Runnable(){
						public void run(){	
							loadingDialog.dismiss();
							toast.show(error.toString());
						}
					});
				}
				
				@Override
				public void onSuccess(int code, String message) {
					handler.post(new Runnable(){
						public void run(){	
							loadingDialog.dismiss();
							toast.show(idLoader.getString("prompt_password_change_success"));
							finish();
						}
					});
				}
			});		
			// Shown after the request starts, and the posted callbacks dismiss it later.
			loadingDialog.show();
		
		}
	}
	private void relogin(){
		// Concatenating with an empty string turns the stored login ID into a string for the login
		// call.
		TxBossAccount.login("" + pref.getLoginTXID(), pref.getLoginPassword(),
				0, new LoginListener(){
					
					@Override
					public void onSdkError(final TxError error) {
						handler.post(new Runnable() {
							public void run() {
								toast.show(error.toString());
								loadingDialog.dismiss();
							}
						});
					}
					
					@Override
					public void onFail(int errorCode , final String message) {
						handler.post(new Runnable(){
							public void run(){
								toast.show(message);
								loadingDialog.dismiss();
							}
						});
					}
					
					@Override
					public void onSuccess(int code, String message,
							final int txid, final int eid,
							final String token, String vcodeImg) {
						
						handler.post(new Runnable() {
							public void run() {
								// The dialog stays up, and changePassword validates the fields
								// again before resending.
								changePassword();
							}
						});
						
					}
				});
	}
}
