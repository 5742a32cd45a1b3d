/*
 * Drives the account screens and the TxBossAccount calls end to end under Robolectric against a
 * stub server, and checks what reaches the server, the session and the saved preferences. Each
 * test starts from Boss.setUp. It then registers users through Boss.register or the register
 * screen, types into views found by their id names, clicks, and waits with until for the server
 * round trip to finish. A Boss.Calls recorder stands in for each listener. A recorded call is an
 * array with the method name first and the call's values after it. BossServer keeps the SMS codes
 * it sends, and tests read them back to finish registration, binding and reset.
 */
package com.alrilio.boss;

import static com.alrilio.boss.Boss.click;
import static com.alrilio.boss.Boss.login;
import static com.alrilio.boss.Boss.register;
import static com.alrilio.boss.Boss.type;
import static com.alrilio.boss.Boss.until;
import static com.alrilio.boss.Boss.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.content.Intent;

import com.alrilio.boss.activity.AccountDetailActivity;
import com.alrilio.boss.activity.AccountInfoActivity;
import com.alrilio.boss.activity.ChangePasswordActivity;
import com.alrilio.boss.activity.EmailBindActivity;
import com.alrilio.boss.activity.LoginActivity;
import com.alrilio.boss.activity.PasswordResetActivity;
import com.alrilio.boss.activity.PhoneBindActivity;
import com.alrilio.boss.activity.RegisterActivity;
import com.alrilio.boss.activity.RetrievePasswordActivity;
import com.alrilio.boss.activity.TxBossAccountSession;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.entity.TxUser;
import com.alrilio.txboss.account.listener.BindListener;
import com.alrilio.txboss.account.listener.GetUserInfoListener;
import com.alrilio.txboss.account.listener.InitListener;
import com.alrilio.txboss.account.listener.LoginListener;
import com.alrilio.txboss.account.listener.SmsVerifyCodeListener;
import com.alrilio.txboss.account.listener.UpdateUserInfoListener;
import com.alrilio.txboss.error.TxError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BossServer;
import stubs.CmdRouter;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        Boss.setUp();
    }

    /**
     * Asks the server for the current user's profile, passing 127 as given. The TxUser is the
     * fourth element of the recorded onSuccess call, so callers see what the server stores rather
     * than the session's copy.
     */
    private static TxUser userInfo() throws Exception {
        Boss.Calls calls = new Boss.Calls();
        TxBossAccount.getUserInfo(127, calls.of(GetUserInfoListener.class));
        return (TxUser) calls.expect("onSuccess")[3];
    }

    @Test
    public void registerThenLogInOnTheScreens() throws Exception {
        // The verify code only exists once the stub server has sent it. The test waits until
        // BossServer holds one for this number, then reads it back into the form.
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, "phoneNumInput", "13800000001");
        click(reg, "getVerifyCodeBtn");
        until(() -> BossServer.smsCode("13800000001") != null);
        type(reg, "verifyCodeInput", BossServer.smsCode("13800000001"));
        type(reg, "userNameInput", "alice");
        type(reg, "passwordInput", "secret1");
        type(reg, "repasswordInput", "secret1");
        click(reg, "confirmBtn");
        // Confirm completes asynchronously. Waiting for the screen to finish must come before
        // reading the next started activity, or that activity would not be there yet.
        until(reg::isFinishing);
        assertEquals(AccountInfoActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, "idInput", "alice");
        type(screen, "passwordInput", "secret1");
        click(screen, "loginBtn");
        until(screen::isFinishing);
        assertEquals(AccountInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Logging in by user name still fills the session with the phone number given at
        // registration. The preferences keep the typed name as the login account.
        assertEquals("13800000001", TxBossAccountSession.getInstance().getUser().getMdn());
        assertEquals("alice", PreferenceHelper.getInstance(Boss.app()).getLoginAccount());
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        register("13800000002", "bob", "right");
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, "idInput", "bob");
        // An empty password is refused before any request is made, so the toast is checked without
        // waiting.
        type(screen, "passwordInput", "");
        click(screen, "loginBtn");
        assertEquals("Password cannot be empty", ShadowToast.getTextOfLatestToast());

        type(screen, "passwordInput", "wrong");
        click(screen, "loginBtn");
        // A wrong password does reach the server, so its toast is awaited. The screen must stay
        // open, and the saved password stays the one register stored rather than the rejected one.
        until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("right", PreferenceHelper.getInstance(Boss.app()).getLoginPassword());

        // The code area is forced visible so that its input is validated. The value is refused
        // before any request, with the message checked below.
        view(screen, "verifyCodeArea").setVisibility(View.VISIBLE);
        type(screen, "verifyCodeInput", "12345678901");
        click(screen, "loginBtn");
        assertEquals("Verify code must be digits", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneBindOpensWithNoUserInTheSession() {
        // No user is registered or put in the session here. Clicking the phone bind item must
        // still start PhoneBindActivity.
        Activity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        click(info, "phoneBindItem");
        assertEquals(PhoneBindActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAnswerThatIsNotJsonReachesTheListener() throws Exception {
        // Any command the router does not handle otherwise now gets an HTML page with status 200.
        // The login listener must report SERVER_RESPONSE_FAIL as the second element of its
        // onSdkError call.
        CmdRouter.otherwise(exchange -> StubServer.reply(exchange, 200, "text/html", "<html>busy</html>".getBytes()));
        Boss.Calls calls = new Boss.Calls();
        TxBossAccount.login("alice", "secret1", 0, calls.of(LoginListener.class));
        assertEquals(TxError.SERVER_RESPONSE_FAIL, calls.expect("onSdkError")[1]);
    }

    @Test
    public void aLoginThatStillAsksForACodeKeepsTheLoggedInAccount() throws Exception {
        register("13800000010", "judy", "pw");
        PreferenceHelper pref = PreferenceHelper.getInstance(Boss.app());
        // The txid and token saved by register are kept, to compare after the second login.
        int txid = pref.getLoginTXID();
        String token = pref.getToken();
        // The fallback answer has code 0 but carries a code image. Login still reports onSuccess,
        // yet the saved txid and token must stay those of the account logged in before.
        CmdRouter.otherwise(exchange -> StubServer.reply(exchange, 200, "application/json",
                "{\"data\":{\"code\":0,\"message\":\"enter the code\",\"txid\":77,\"eid\":78,\"vcodeImg\":\"R0lGODlh\"}}".getBytes()));
        assertEquals("onSuccess", login("ken", "pw2")[0]);
        assertEquals(txid, pref.getLoginTXID());
        assertEquals(token, pref.getToken());
    }

    @Test
    public void emailUpdateReachesTheServerAndKeepsTheGender() throws Exception {
        register("13800000003", "carol", "pw");
        // A profile with only the gender set is sent first. This lets the later email update be
        // checked for not losing the gender.
        TxUser male = new TxUser();
        male.setGender(1);
        Boss.Calls calls = new Boss.Calls();
        TxBossAccount.updateUserInfo(male, calls.of(UpdateUserInfoListener.class));
        calls.expect("onSuccess");
        TxBossAccountSession.getInstance().setUser(userInfo());

        Activity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        click(info, "emailBindItem");
        // The email screen is built from the intent the info screen started for a result, so it
        // gets the extras AccountInfoActivity put there.
        Activity screen = Robolectric.buildActivity(EmailBindActivity.class,
                shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        type(screen, "emailInput", "carol@example.org");
        click(screen, "confirmBtn");
        until(screen::isFinishing);
        TxUser stored = userInfo();
        assertEquals("carol@example.org", stored.getEmail());
        assertEquals(1, stored.getGender());
    }

    @Test
    public void detailScreenShowsAndUpdatesTheServersProfile() throws Exception {
        register("13800000009", "ivan", "pw");
        // The detail screen reads its fields from the session user, so the server's profile is put
        // there before the screen is built.
        TxBossAccountSession.getInstance().setUser(userInfo());
        Activity screen = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
        assertEquals("ivan", ((TextView) view(screen, "userName")).getText().toString());
        click(screen, "realNameItem");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The real-name dialog's input is reached by position: the first child of the first child
        // of the custom view area. Both dialog ids are looked up by name in the app's resources.
        ViewGroup custom = dialog.findViewById(screen.getResources().getIdentifier("id_layout_custom_view", "id", screen.getPackageName()));
        ((EditText) ((ViewGroup) custom.getChildAt(0)).getChildAt(0)).setText("Ivan Petrov");
        dialog.findViewById(screen.getResources().getIdentifier("id_btn_positive", "id", screen.getPackageName())).performClick();
        // The label changes only after the update reply arrives. The profile is then read again to
        // prove the server stored the name.
        until(() -> ((TextView) view(screen, "realName")).getText().toString().equals("Ivan Petrov"));
        assertEquals("Ivan Petrov", userInfo().getUserRealName());
    }

    @Test
    public void passwordChangeOnTheScreen() throws Exception {
        register("13800000004", "dave", "old");
        changePasswordFromOldToNew();
        // Two fresh logins show the change took effect: the old password fails and the new one
        // succeeds.
        assertEquals("onFail", login("dave", "old")[0]);
        assertEquals("onSuccess", login("dave", "new")[0]);
    }

    @Test
    public void expiredSessionLogsInAgainWithTheSavedTxid() throws Exception {
        register("13800000008", "heidi", "old");
        // Overwriting the saved token makes the change-password request meet an expired session.
        // The screen must still finish, and the new password must then work.
        PreferenceHelper.getInstance(Boss.app()).setToken("expired");
        changePasswordFromOldToNew();
        assertEquals("onSuccess", login("heidi", "new")[0]);
    }

    /**
     * Types the fixed passwords old and new, so callers must register with old as the password.
     */
    private void changePasswordFromOldToNew() throws Exception {
        Activity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(screen, "oldPasswordInput", "old");
        type(screen, "passwordInput", "new");
        type(screen, "repasswordInput", "new");
        click(screen, "confirmBtn");
        until(screen::isFinishing);
    }

    @Test
    public void passwordResetWithTheSmsCode() throws Exception {
        register("13800000005", "erin", "forgotten");
        Activity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        type(retrieve, "userNameInput", "erin");
        type(retrieve, "phoneNumberInput", "13800000005");
        // register has already sent a code to this number. The old code is kept and the wait is
        // for a different one, since waiting for a non-null code would pass at once.
        String before = BossServer.smsCode("13800000005");
        click(retrieve, "getVerifyCodeBtn");
        until(() -> !BossServer.smsCode("13800000005").equals(before));
        type(retrieve, "verifyCodeInput", BossServer.smsCode("13800000005"));
        click(retrieve, "nextStepBtn");
        // The next step is read without waiting. The reset screen is built from the intent the
        // retrieve screen started, with whatever it carries.
        Intent next = shadowOf(retrieve).getNextStartedActivity();

        Activity reset = Robolectric.buildActivity(PasswordResetActivity.class, next).setup().get();
        type(reset, "passwordInput", "fresh");
        type(reset, "repasswordInput", "fresh");
        click(reset, "confirmBtn");
        until(reset::isFinishing);
        assertEquals("onSuccess", login("erin", "fresh")[0]);
    }

    @Test
    public void bindTurnsTheDeviceIntoTheAccount() throws Exception {
        PreferenceHelper pref = PreferenceHelper.getInstance(Boss.app());
        Boss.Calls calls = new Boss.Calls();
        // There is no register step here. The device account is bound to a phone number with the
        // code BossServer sent for binding, parsed to the int that bind takes.
        TxBossAccount.getSmsVerifyCodeForBind("13800000006", calls.of(SmsVerifyCodeListener.class));
        calls.expect("onSuccess");
        TxBossAccount.bind("13800000006", "frank", "pw", Integer.parseInt(BossServer.smsCode("13800000006")),
                calls.of(BindListener.class));
        calls.expect("onSuccess");
        // After binding, the login txid equals the device txid.
        assertEquals(pref.getTXID(), pref.getLoginTXID());

        // A new init must see the device as bound. Logging in with the bound name then returns the
        // device txid as the fourth element of the call.
        TxBossAccount.init(Boss.app(), "producation", "YOUR_APP_KEY", "YOUR_DEVELOPER_KEY", 1, calls.of(InitListener.class));
        calls.expect("onSuccess");
        assertTrue(pref.isBinded());
        assertEquals(pref.getTXID(), login("frank", "pw")[3]);
    }

    @Test
    public void logoutEndsTheSessionItWasCalledFor() throws Exception {
        register("13800000007", "grace", "pw");
        TxBossAccountSession.getInstance().setUser(userInfo());
        PreferenceHelper pref = PreferenceHelper.getInstance(Boss.app());
        // The token is kept so the loop can put it back, because the check must ask with the very
        // token the logout was made for.
        String token = pref.getToken();
        Activity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        click(screen, "switchBtn");
        // Each round puts the old token back and asks for the profile. The loop ends only when the
        // server answers onFail with SESSION_EXPIRED, which shows the logout reached the server
        // for that token. An InterruptedException from next is wrapped so the lambda throws no
        // checked exception.
        until(() -> {
            pref.setToken(token);
            Boss.Calls calls = new Boss.Calls();
            TxBossAccount.getUserInfo(127, calls.of(GetUserInfoListener.class));
            try {
                Object[] call = calls.next();
                return call[0].equals("onFail") && call[1].equals(BossServer.SESSION_EXPIRED);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
