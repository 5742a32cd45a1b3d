/*
 * Sets up and drives the account and billing screens for a run against the local account server.
 * before() resets the server, registers a user, saves a profile and reads it back into the
 * session. It then registers the recommend page, price and charge point those screens will
 * request. after() first lets the screen's own requests finish. It then prints the HTML the
 * recommend screen's web view loaded, or on the charge screen taps top-up, waits for the server to
 * record an order and reads that order back through the billing SDK. account() walks settings to
 * login the way a user would, and returns the login screen it opens.
 */
package com.alrilio.boss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alrilio.boss.activity.ChargeActivity;
import com.alrilio.boss.activity.LoginActivity;
import com.alrilio.boss.activity.TxBossAccountSession;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.TxBossBilling;
import com.alrilio.txboss.TxBossRecommendActivity;
import com.alrilio.txboss.account.entity.TxUser;
import com.alrilio.txboss.account.listener.BindListener;
import com.alrilio.txboss.account.listener.LogoutListener;
import com.alrilio.txboss.account.listener.SmsVerifyCodeListener;
import com.alrilio.txboss.account.listener.GetUserInfoListener;
import com.alrilio.txboss.account.listener.UpdateUserInfoListener;
import com.alrilio.txboss.billing.entity.OrderInfo;
import com.alrilio.txboss.billing.listener.GetOrderInfoListener;

import com.velvalia.hcicloudinput.InputEasyPref;
import com.velvalia.hcicloudinput.InputEasyService;

import org.robolectric.Robolectric;

import stubs.BossServer;

/**
 * The start command's -Dflow=boss: the local account server with a registered, logged-in user
 * "demo" (password demo123) before the screen opens; the screen's requests are answered before
 * its PNG is written. On the charge screen the top-up button is pressed and the order's state
 * printed (0: unpaid).
 */
public final class BossFlow {

    public static void before() throws Exception {
        Boss.setUp();
        Boss.register("13800138000", "demo", "demo123");
        TxUser profile = new TxUser();
        profile.setUserRealName("Demo User");
        profile.setDateOfBirth("1990-01-01");
        profile.setGender(1);
        Boss.Calls calls = new Boss.Calls();
        // Boss.Calls turns each listener into a recorder. expect("onSuccess") waits for that
        // callback, so the profile is saved before it is read back.
        TxBossAccount.updateUserInfo(profile, calls.of(UpdateUserInfoListener.class));
        calls.expect("onSuccess");
        TxBossAccount.getUserInfo(127, calls.of(GetUserInfoListener.class));
        // Index 3 of the callback's arguments is cast to TxUser. Putting that user into
        // TxBossAccountSession makes the screens open as logged in.
        TxBossAccountSession.getInstance().setUser((TxUser) calls.expect("onSuccess")[3]);
        // as InputEasyPref does before it opens the recommend screen
        TxBossRecommendActivity.init("producation", "YOUR_RECOMMEND_APP_KEY", "hcicloud_input");
        BossServer.recommendPage("YOUR_RECOMMEND_APP_KEY", "<html><body><h1>Recommended for you</h1></body></html>");
        BossServer.price(TxBossBilling.ChargeChannel.ALIPAY.getCode(), 100, 10);
        BossServer.chargePoint(11, 300, TxBossBilling.ChargeChannel.ALIPAY.getCode()); // the screen's default, 3 yuan
        System.out.println("boss flow: server " + System.getProperty("alrilio.server") + ", user demo / demo123");
    }

    @SuppressWarnings("unchecked")
    public static void after(Activity activity) throws Exception {
        // Waits 1.5 s so the requests the screen sent while opening are answered before anything
        // is printed or clicked.
        settle();
        if (activity instanceof TxBossRecommendActivity) {
            // The view is looked up by its id name. Its shadow keeps the last HTML handed to
            // loadDataWithBaseURL, which should be the page registered in before().
            android.webkit.WebView web = Boss.view(activity, "webView");
            System.out.println("boss flow: recommend page " + shadowOf(web).getLastLoadDataWithBaseURL().data);
        }
        if (activity instanceof ChargeActivity) {
            Boss.click(activity, "topUpBtn");
            // The server's last order id stays 0 until an order arrives, so a nonzero id means the
            // tap reached the server.
            Boss.until(() -> BossServer.lastOrderId() != 0);
            Boss.Calls calls = new Boss.Calls();
            TxBossBilling.getOrderInfo(BossServer.lastOrderId(), calls.of(GetOrderInfoListener.class));
            // Argument 3 of onSuccess is the order list. The print below reads its first entry.
            Object orders = calls.expect("onSuccess")[3];
            System.out.println("boss flow: order " + BossServer.lastOrderId() + " state "
                    + ((java.util.List<OrderInfo>) orders).get(0).getState() + " (3 = paid)");
            // A second wait lets the screen react to the order before its PNG is written.
            settle();
        }
    }

    /**
     * -Dflow=account: settings -> account as the user goes: the first tap starts the account SDK,
     * the device is bound to "demo" and logged out, and the next tap opens the login screen.
     */
    public static Activity account() throws Exception {
        BossServer.start();
        BossServer.reset();
        // Clearing the flag means the first tap on the settings entry has to start the account SDK
        // itself.
        TxBossAccount.setInitialized(false);
        InputEasyPref settings = Robolectric.buildActivity(InputEasyPref.class).setup().get();
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("userLogin"));
        Boss.until(TxBossAccount::isInitialized);
        Boss.Calls calls = new Boss.Calls();
        TxBossAccount.getSmsVerifyCodeForBind("13800138000", calls.of(SmsVerifyCodeListener.class));
        calls.expect("onSuccess");
        // The SMS code is read back from the stub server and parsed as an int, as bind takes it.
        TxBossAccount.bind("13800138000", "demo", "demo123", Integer.parseInt(BossServer.smsCode("13800138000")),
                calls.of(BindListener.class));
        calls.expect("onSuccess");
        // After logout no user is logged in, so the second tap on the same entry opens the login
        // screen instead of the account page.
        TxBossAccount.logout(calls.of(LogoutListener.class));
        calls.expect("onSuccess");
        // The SDK is initialised again after logout, and the wait below holds until it reports
        // ready before the tap.
        InputEasyService.initTxBossAccount(Boss.app());
        Boss.until(TxBossAccount::isInitialized);
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("userLogin"));
        Intent next = shadowOf(settings).getNextStartedActivity();
        System.out.println("boss flow: settings -> account opens " + next.getComponent().getClassName());
        // The screen is built from the recorded intent, so any extras the settings screen put on
        // it reach LoginActivity.
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static void settle() throws InterruptedException {
        // The end time is fixed once, so until polls only the clock. A call at t = 1000 ms returns
        // once the time passes 2500 ms.
        long end = System.currentTimeMillis() + 1500;
        Boss.until(() -> System.currentTimeMillis() > end);
    }
}
