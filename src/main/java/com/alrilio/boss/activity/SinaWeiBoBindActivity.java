/*
 * Lets the user enter a Sina Weibo account and sends it as a profile update. onCreate inflates the
 * layout, wires the input, clear button and confirm button, then prefills the input from the
 * launching intent. On confirm, empty input is rejected and unchanged input just closes the
 * screen. Otherwise a TxUser carrying the new value and the session user's gender is sent through
 * updateUserInfo while a loading dialog is shown. The callbacks post their UI work to the
 * activity's handler, and success returns the new value in the result intent.
 */
package com.alrilio.boss.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.alrilio.boss.widget.LoadingDialog;
import com.alrilio.boss.widget.TextToast;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.account.entity.TxUser;
import com.alrilio.txboss.account.listener.UpdateUserInfoListener;
import com.alrilio.txboss.error.TxError;

public class SinaWeiBoBindActivity extends Activity {
	
	/**
	 * Key used both to read the bound account from the launching intent and to return the new one
	 * in the result intent.
	 */
	public static final String EXTRA_SINA_WEIBO = "sina_weibo"; 
	
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the activity; the update callbacks touch the dialog and toast only through it.
	 */
	private final Handler						handler						= new Handler();
	
	private IdLoader							idLoader;
	private Context								appContext;
	private TextToast							toast;
	private EditText							weiboInput;
	private View								contentRemoveBtn;
	private Button								confirmBtn;
	private ProgressDialog						loadingDialog;
	/**
	 * Stays null when the launching intent has no extra, so any non-empty input then counts as a
	 * change.
	 */
	private String								bindedWeibo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		idLoader = new IdLoader(this);
		setContentView(idLoader.getLayout("txbossaccount_sina_weibo_bind"));
		
		appContext = getApplicationContext();
		// Must run before retrieveIntentData: setting the prefilled text fires the TextWatcher,
		// which dereferences contentRemoveBtn, and that field is only assigned here.
		retrieveUIComponents();
		retrieveIntentData();
	}
	
	private void retrieveIntentData() {
		Intent intent = getIntent();
		if (null != intent) {
			bindedWeibo = intent.getStringExtra(EXTRA_SINA_WEIBO);
			if (null != bindedWeibo) {
				weiboInput.setText(bindedWeibo);
			}
		}
	}

	private void retrieveUIComponents() {
		toast = new TextToast(appContext);
		confirmBtn = (Button) this.findViewById(idLoader.getId("confirmBtn"));
		confirmBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bindWeibo();
			}
		});
		
		weiboInput = (EditText) this.findViewById(idLoader.getId("weiboInput"));
		weiboInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the clear button only while there is text; for example, prefilled "abc"
				// makes it visible and deleting every character hides it again.
				if (s == null || s.length() == 0) {
					contentRemoveBtn.setVisibility(View.GONE);
				} else {
					contentRemoveBtn.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		contentRemoveBtn = findViewById(idLoader.getId("contentRemoveBtn"));
		// Hidden at start; after that the watcher controls visibility from the first text change.
		contentRemoveBtn.setVisibility(View.GONE);
		contentRemoveBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weiboInput.setText(null);
				contentRemoveBtn.setVisibility(View.GONE);
			}
		});
		
		loadingDialog = new LoadingDialog(this, idLoader.getString("loading"));
	}
	
	private void bindWeibo() {
		if (verifyInput()) {
			final String weibo = weiboInput.getText().toString();
			// Unchanged input skips the network call; when bindedWeibo is null, equals returns
			// false and the update is sent.
			if (weibo.equals(bindedWeibo)) {
				finish();
			} else {
				// Only the weibo field is filled in, and the current gender. Every other TxUser
				// field is left unset in this update.
				TxUser txUser = new TxUser();
				// Null when no user is stored in the session, and then no gender is set on the
				// update object.
				TxUser current = TxBossAccountSession.getInstance().getUser();
				if (current != null) {
					// gender is always sent: keep the current one
					txUser.setGender(current.getGender());
				}
				txUser.setSinaWeibo(weibo);
				TxBossAccount.updateUserInfo(txUser, new UpdateUserInfoListener() {
					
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
					public void onFail(final int errorCode, final String errorMessage) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								loadingDialog.dismiss();
								toast.show(errorMessage);
							}
						});
					}
					
					@Override
					public void onSuccess(final int code, final String message) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								loadingDialog.dismiss();
								toast.show(message);
								
								Intent intent = new Intent();
								intent.putExtra(EXTRA_SINA_WEIBO, weibo);
								setResult(RESULT_OK, intent);
								finish();
							}
						});
					}
				});
				// Shown after the request starts; each callback posts its work instead of running
				// it inline, so the dismiss runs after this show.
				loadingDialog.show();
			}
		}
	}

	/**
	 * Rejects only an empty string, so input made of spaces passes; on failure it shows a prompt
	 * and moves focus back to the field.
	 */
	private boolean verifyInput() {
		boolean valid = true;

		String weibo = weiboInput.getText().toString();
		if (weibo.length() == 0) {
			valid = false;
			toast.show(idLoader.getString("prompt_sina_weibo_cannot_be_null"));
			weiboInput.requestFocus();
		} 

		return valid;
	}
}
