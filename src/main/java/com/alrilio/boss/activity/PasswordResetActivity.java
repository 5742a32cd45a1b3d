/*
 * Final step of a password reset. It takes the user name, phone and numeric verify code from the
 * launching intent, asks for a new password twice, and sends all four to
 * TxBossAccount.resetPassword. onCreate reads the intent before finding the widgets, and confirm
 * runs verifyInput before any request. A successful reset simply closes the screen, while an SDK
 * error or server failure keeps it open and shows the message; callbacks post their UI work
 * through handler.
 */
package com.alrilio.boss.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.alrilio.txboss.account.listener.ResetPasswordListener;
import com.alrilio.txboss.error.TxError;

import java.util.regex.Pattern;

public class PasswordResetActivity extends Activity {

    private static final String TAG = PasswordResetActivity.class.getName();
    private Context appContext;

    private IdLoader idLoader;

    private PreferenceHelper pref;
    private TextToast toast;
    private EditText passwordInput;
    private EditText repasswordInput;
    private Button confirmBtn;
    private ProgressDialog loadingDialog;

    private String userName;
    private String phone;
    /**
     * Verify code from the "vcode" extra; 0 when the extra is missing.
     */
    private int vcode;

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        idLoader = new IdLoader(this);
        setContentView(idLoader.getLayout("txbossaccount_activity_password_reset"));
        appContext = getApplicationContext();
        pref = PreferenceHelper.getInstance(appContext);
        // finish() on a missing intent does not end onCreate, so the widgets below are still set
        // up.
        retrieveIntentData();
        retrieveUIComponents();
    }


    private void retrieveUIComponents() {
        toast = new TextToast(this);
        passwordInput = (EditText) findViewById(idLoader.getId("passwordInput"));
        repasswordInput = (EditText) findViewById(idLoader.getId("repasswordInput"));
        confirmBtn = (Button) findViewById(idLoader.getId("confirmBtn"));
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordReset();
            }
        });

        loadingDialog = new LoadingDialog(this, idLoader.getString("loading"));
    }

    /**
     * The empty check comes before the match, so an empty pair gets the empty prompt. The
     * comparison is exact, so "abc" and "abc " do not match, and no length or character rule is
     * applied.
     */
    private boolean verifyInput() {
        boolean rv = true;

        if (getPassword().length() == 0) {
            toast.show(idLoader.getString("prompt_password_cannot_be_null"));
            passwordInput.requestFocus();
            rv = false;
        } else if (!getPassword().equals(getRepassword())) {
            toast.show(idLoader.getString("prompt_password_not_match_eachother"));
            repasswordInput.requestFocus();
            rv = false;
        }

        return rv;
    }

    private String getPassword() {
        return passwordInput.getText().toString();
    }

    private String getRepassword() {
        return repasswordInput.getText().toString();
    }

    private void passwordReset() {
        if (verifyInput()) {
            // userName and phone are passed as read from the intent and are null when those extras
            // were absent.
            TxBossAccount.resetPassword(userName, phone, getPassword(), vcode, new ResetPasswordListener() {
                @Override
                public void onSuccess(int code, String msg) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            finish();
                        }
                    });
                }

                @Override
                public void onSdkError(final TxError txError) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            toast.show(txError.toString());
                        }
                    });
                }

                @Override
                public void onFail(int code, final String msg) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            toast.show(msg);
                        }
                    });
                }
            });
            // Shown after the request starts; each callback dismisses it through a handler post.
            loadingDialog.show();
        }
    }

    private void retrieveIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            userName = intent.getStringExtra("username");
            phone = intent.getStringExtra("phone");
            vcode = intent.getIntExtra("vcode", 0);
        }
    }

    /**
     * 判断是否是整数
     */
    public static boolean isInteger(String str) {
        // Optional leading + or -, then zero or more digits, matched against the whole string:
        // "-12" and "7" match and "1.5" does not. Because the digits are optional, "" and "-"
        // match too.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }
}
