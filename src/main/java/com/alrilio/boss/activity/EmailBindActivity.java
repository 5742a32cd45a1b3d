/*
 * Lets the user enter an email address and saves it to the account through
 * TxBossAccount.updateUserInfo. On success the new address goes back to the caller in the result
 * intent under EXTRA_EMAIL. onCreate finds and wires the widgets before it pre-fills the field
 * from the incoming extra, because filling the field fires the text watcher, which touches the
 * clear button. The confirm button validates the input, then either finishes at once when the
 * address is unchanged or sends the update and shows a loading dialog. Each update callback is
 * posted through handler, so the dialog, toast and finish run on the thread that created the
 * activity.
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

public class EmailBindActivity extends Activity {

    /**
     * Key used both for the address passed in and for the address handed back on success.
     */
    public static final String EXTRA_EMAIL = "email";
    private Context appContext;

    private TextToast toast;
    private Button confirmBtn;
    private EditText emailInput;
    private View contentRemoveBtn;
    private ProgressDialog loadingDialog;
    /**
     * Address received in the intent; null when the caller passed none, in which case any
     * non-empty input counts as a change.
     */
    private String bindedEmail;

    private IdLoader idLoader;

    /**
     * Created with the activity, so it posts to the thread that built the activity; the update
     * callbacks rely on it to reach the views.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        idLoader = new IdLoader(this);
        setContentView(idLoader.getLayout("txbossaccount_email_bind"));
        appContext = getApplicationContext();

        retrieveUIComponents();
        retrieveIntentData();
    }

    private void retrieveIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            bindedEmail = intent.getStringExtra(EXTRA_EMAIL);
            // A missing extra leaves the field empty; setting text here also shows the clear
            // button through the text watcher.
            if (bindedEmail != null) {
                emailInput.setText(bindedEmail);
            }
        }
    }

    private void retrieveUIComponents() {
        toast = new TextToast(appContext);

        confirmBtn = (Button) findViewById(idLoader.getId("confirmBtn"));
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindEmail();
            }
        });

        emailInput = (EditText) findViewById(idLoader.getId("emailInput"));
        // Shows the clear button only while the field holds text. contentRemoveBtn is assigned a
        // few lines below, which is enough because the watcher only fires on later text changes.
        emailInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
        // Hidden at start since the field stays empty until retrieveIntentData fills it.
        contentRemoveBtn.setVisibility(View.GONE);
        contentRemoveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailInput.setText(null);
                contentRemoveBtn.setVisibility(View.GONE);
            }
        });

        loadingDialog = new LoadingDialog(this, idLoader.getString("loading"));
    }

    private void bindEmail() {
        if (verifyInput()) {
            final String email = emailInput.getText().toString();
            // Same address as before: finish without setResult, so the caller gets the default
            // RESULT_CANCELED and no server call is made.
            if (email.equals(bindedEmail)) {
                finish();
            } else {
                // Only the email field is set on this user object, and the current gender.
                TxUser user = new TxUser();
                TxUser current = TxBossAccountSession.getInstance().getUser();
                if (current != null) {
                    // gender is always sent: keep the current one
                    user.setGender(current.getGender());
                }
                user.setEmail(email);
                // Success returns the address as RESULT_OK and closes; on an SDK error or failure
                // the dialog closes, the message is shown and the screen stays open for another
                // try.
                TxBossAccount.updateUserInfo(user, new UpdateUserInfoListener() {
                    @Override
                    public void onSuccess(int code, final String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                toast.show(msg);

                                Intent intent = new Intent();
                                intent.putExtra(EXTRA_EMAIL, email);
                                setResult(RESULT_OK, intent);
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

                // Shown after the request starts; the callbacks dismiss it only through handler
                // posts, which run after this call returns.
                loadingDialog.show();
            }
        }
    }

    private boolean verifyInput() {
        boolean rv = true;

        String email = emailInput.getText().toString();
        // Only an empty field is rejected; any other text, for example a lone space, passes and is
        // sent as typed.
        if (email.length() == 0) {
            toast.show(idLoader.getString("prompt_email_cannot_be_null"));
            emailInput.requestFocus();
            rv = false;
        }

        return rv;
    }
}
