/*
 * Signs the user in with account, password and, when the server asks for one, an image verify
 * code, then loads the full profile into TxBossAccountSession and opens the next screen. Account
 * and password are pre-filled from PreferenceHelper, and the target screen is AccountInfoActivity
 * unless the intent carries a Class under NEXT_ACTIVITY_AFTER_LOGIN_SUCCESS. login validates the
 * input and calls TxBossAccount.login. On success it either calls getUserInfo or, when a verify
 * image comes back, reveals the verify code area so the next attempt must include a code. SDK
 * callbacks post their UI work through handler, and each callback that ends a request closes the
 * loading dialog.
 */
package com.alrilio.boss.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilio.boss.util.IdLoader;
import com.alrilio.boss.widget.LoadingDialog;
import com.alrilio.boss.widget.TextToast;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.TxBossAccountConst;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.entity.TxUser;
import com.alrilio.txboss.account.listener.GetUserInfoListener;
import com.alrilio.txboss.account.listener.LoginListener;
import com.alrilio.txboss.account.listener.RefreshVerifyCodeListener;
import com.alrilio.txboss.error.TxError;

public class LoginActivity extends Activity {

    /**
     * Intent extra holding the Class to start after a successful login; it is read with
     * getSerializableExtra and cast, so it must hold a Class.
     */
    public static final String NEXT_ACTIVITY_AFTER_LOGIN_SUCCESS = "ACTION_AFTER_LOGIN_SUCCESS";
    public static final String TAG = LoginActivity.class.getName();
    /**
     * Screen started once the profile loads; it is replaced only by a non-null extra.
     */
    private Class nextActivity = AccountInfoActivity.class;

    private PreferenceHelper pref;
    private TextToast toast;
    private EditText idInput;
    private EditText passwordInput;
    private View verifyCodeArea;
    private EditText verifyCodeInput;
    private ImageView verifyCodeImg;
    private Button loginBtn;
    private Button registBtn;
    private TextView forgetPassword;
    private ProgressDialog loadingDialog;
    private IdLoader idLoader;

    private final Handler handler = new Handler();
    /**
     * Shared runnable behind dismissLoadingDialog; the null check lets it run even if the dialog
     * was never created.
     */
    private Runnable dimissLoadingDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        idLoader = new IdLoader(this);
        setContentView(idLoader.getLayout("txbossaccount_activity_login"));
        pref = PreferenceHelper.getInstance(this);

        retrieveUIComponents();
        // Runs after the widgets are set up; it only swaps the target class and touches no view.
        retrieveIntentData();
    }

    private void retrieveIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Class nextActivity = (Class) intent.getSerializableExtra(NEXT_ACTIVITY_AFTER_LOGIN_SUCCESS);
            if (nextActivity != null) {
                this.nextActivity = nextActivity;
            }
        }
    }

    private void retrieveUIComponents() {
        toast = new TextToast(this);
        idInput = (EditText) findViewById(idLoader.getId("idInput"));
        // Saved credentials from PreferenceHelper pre-fill both fields.
        idInput.setText(pref.getLoginAccount());

        passwordInput = (EditText) findViewById(idLoader.getId("passwordInput"));
        passwordInput.setText(pref.getLoginPassword());
        verifyCodeArea = findViewById(idLoader.getId("verifyCodeArea"));
        verifyCodeInput = (EditText) findViewById(idLoader.getId("verifyCodeInput"));
        verifyCodeImg = (ImageView) findViewById(idLoader.getId("verifyCodeImg"));
        // Tapping the image asks the server for a new one.
        verifyCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshVerifyCode();
            }
        });

        forgetPassword = (TextView) findViewById(idLoader.getId("forgetPassword"));
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toRetrievePasswordActivity();
            }
        });

        loginBtn = (Button) findViewById(idLoader.getId("loginBtn"));
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        registBtn = (Button) findViewById(idLoader.getId("registBtn"));
        registBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toRegistActivity();
            }
        });

        loadingDialog = new LoadingDialog(this, idLoader.getString("loading"));
    }

    /**
     * Fetches a fresh verify image. A decodable image shows the area, replaces the picture and
     * clears the old code. An empty or undecodable image leaves the screen unchanged and only
     * closes the dialog. Failures show the SDK error or the server message.
     */
    private void refreshVerifyCode() {
        TxBossAccount.refreshImageVerifyCode(new RefreshVerifyCodeListener() {

            @Override
            public void onSuccess(int code, String msg, String vcodeImg) {
                // Decoded in the callback before posting, so only the finished bitmap is handed to
                // the handler.
                final Bitmap img = parseVerifyImage(vcodeImg);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (img != null) {
                            verifyCodeArea.setVisibility(View.VISIBLE);
                            verifyCodeImg.setImageBitmap(img);
                            verifyCodeInput.setText(null);
                        }

                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onSdkError(final TxError txError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        toast.show(txError.toString());
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onFail(int code, final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        toast.show(msg);
                        dismissLoadingDialog();
                    }
                });
            }
        });

        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Posts rather than dismissing directly, so a call from a background callback still
        // dismisses on the handler's thread; called from inside a posted runnable, it runs one
        // turn later.
        handler.post(dimissLoadingDialogRunnable);
    }

    /**
     * Turns a Base64 image string into a bitmap. Null or empty input gives null, BitmapFactory
     * also returns null when the bytes are not an image, and Base64.decode throws
     * IllegalArgumentException on malformed Base64 text.
     */
    private Bitmap parseVerifyImage(String vcodeImg) {
        Bitmap img = null;
        if (vcodeImg != null && vcodeImg.length() != 0) {
            byte[] decode = Base64.decode(vcodeImg, Base64.DEFAULT);
            img = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        }

        return img;
    }

    private String getAccount() {
        return idInput.getText().toString();
    }

    private String getPassword() {
        return passwordInput.getText().toString();
    }

    private String getVerifyCode() {
        return verifyCodeInput.getText().toString();
    }

    /**
     * True when Integer.parseInt accepts the text: "2147483647" passes, while "2147483648"
     * overflows and fails. Signs never reach here as digits, since the \d+ match in verifyInput
     * already rejects "+5" and "-5", which parseInt would accept.
     */
    private boolean fitsInt(String digits) {
        try {
            Integer.parseInt(digits);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Checks the account, then the password, then the verify code, the code only while its area is
     * on screen. The first failure shows its prompt, focuses its field and returns false, so each
     * tap shows at most one prompt.
     */
    private boolean verifyInput() {
        boolean rv = true;

        String account = getAccount();
        if (account.length() == 0) {
            toast.show(idLoader.getString("prompt_user_name_cannot_be_null"));
            idInput.requestFocus();
            rv = false;
        } else {
            String password = getPassword();
            if (password.length() == 0) {
                toast.show(idLoader.getString("prompt_password_cannot_be_null"));
                passwordInput.requestFocus();
                rv = false;
            } else {
                if (verifyCodeArea.isShown()) {
                    String verifyCode = getVerifyCode();
                    if (verifyCode.length() == 0) {
                        toast.show(idLoader.getString("prompt_verify_code_cannot_be_null"));
                        verifyCodeInput.requestFocus();
                        return false;
                    }

                    // Digits only, since login parses it with Integer.parseInt; a digit string too
                    // long for an int is rejected as well.
                    if (!verifyCode.matches("\\d+") || !fitsInt(verifyCode)) {
                        toast.show(idLoader.getString("prompt_verify_code_format_wrong"));
                        verifyCodeInput.requestFocus();
                        return false;
                    }
                }
            }
        }

        return rv;
    }

    private void toRetrievePasswordActivity() {
        // Opens password recovery on top of login, which stays in the back stack.
        Intent intent = new Intent(this, RetrievePasswordActivity.class);
        startActivity(intent);
    }

    private void toRegistActivity() {
        final Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    private void login() {
        if (verifyInput()) {
            String account = getAccount();
            String password = getPassword();

            // An empty code is sent as 0; otherwise its digits are parsed, a format verifyInput
            // checked when the verify area was shown.
            TxBossAccount.login(account, password, getVerifyCode().length() == 0 ? 0 : Integer.parseInt(getVerifyCode()), new LoginListener() {
                @Override
                public void onSuccess(int code, final String msg, int txid, int eid, String sid, String vcodeImg) {
                    // A null vcodeImg means no code is needed, so the profile is loaded next and
                    // the dialog stays up. Otherwise the decoded image reveals the verify area
                    // together with the server message, and an undecodable image only closes the
                    // dialog.
                    if (vcodeImg == null) {
                        // retrieve user info
                        getUserInfo();
                    } else {// need verify code
                        final Bitmap img = parseVerifyImage(vcodeImg);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (img != null) {
                                    toast.show(msg);
                                    verifyCodeArea.setVisibility(View.VISIBLE);
                                    verifyCodeImg.setImageBitmap(img);
                                }

                                loadingDialog.dismiss();
                            }
                        });
                    }
                }

                @Override
                public void onSdkError(final TxError txError) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            toast.show(txError.toString());
                            dismissLoadingDialog();
                        }
                    });
                }

                @Override
                public void onFail(int code, final String msg) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            toast.show(msg);
                            dismissLoadingDialog();
                        }
                    });
                }
            });
            loadingDialog.show();
        }
    }

    private void getUserInfo() {
        // TYPE_ALL (127) is passed as given to getUserInfo.
        TxBossAccount.getUserInfo(TxBossAccountConst.TYPE_ALL, new GetUserInfoListener() {
            @Override
            public void onSuccess(int code, String msg, final TxUser userInfo) {
                // The profile is stored in the session before the next screen starts, so that
                // screen can read it. Login then finishes, so Back does not return to it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TxBossAccountSession.getInstance().setUser(userInfo);

                        Intent intent = new Intent(LoginActivity.this, nextActivity);
                        startActivity(intent);
                        LoginActivity.this.finish();
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onSdkError(final TxError txError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        toast.show(txError.toString());
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onFail(int code, final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        toast.show(msg);
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }
}
