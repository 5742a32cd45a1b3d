/*
 * Robolectric tests of the billing SDK and its screens against the local BossServer. Each test
 * starts with a fresh SDK and a newly registered, logged-in user. It then sets what the server
 * holds and drives either SDK calls or a screen. Results are checked through the callbacks
 * recorded by Boss.Calls, or by waiting with until for a screen to show the server's data.
 */
package com.alrilio.boss;

import static com.alrilio.boss.Boss.register;
import static com.alrilio.boss.Boss.until;
import static com.alrilio.boss.Boss.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilio.boss.activity.ChargeActivity;
import com.alrilio.boss.activity.ConsumeRecordsActivity;
import com.alrilio.boss.activity.TopUpRecordsActivity;
import com.alrilio.txboss.TxBossBilling;
import com.alrilio.txboss.TxBossCharge;
import com.alrilio.txboss.TxBossRecommendActivity;
import com.alrilio.txboss.billing.entity.OrderInfo;
import com.alrilio.txboss.billing.listener.ChargeListener;
import com.alrilio.txboss.billing.listener.GetOrderInfoListener;
import com.alrilio.txboss.charge.listener.GetChargeOrderStateListener;
import com.alrilio.txboss.error.TxError;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.BossServer;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Before
    public void setUp() throws Exception {
        Boss.setUp();
        register("13900000000", "payer", "pw");
        // Registers two (point, amount) pairs for the same channel, 1 with 100 and 11 with 300;
        // the charge tests depend on exactly these pairs.
        BossServer.chargePoint(1, 100, TxBossBilling.ChargeChannel.ALIPAY.getCode());
        BossServer.chargePoint(11, 300, TxBossBilling.ChargeChannel.ALIPAY.getCode());
    }

    @SuppressWarnings("unchecked")
    private static OrderInfo order(int orderId) throws Exception {
        Boss.Calls calls = new Boss.Calls();
        TxBossBilling.getOrderInfo(orderId, calls.of(GetOrderInfoListener.class));
        return ((List<OrderInfo>) calls.expect("onSuccess")[3]).get(0);
    }

    @Test
    public void chargeScreenShowsPricesAndMakesAnOrder() throws Exception {
        BossServer.price(TxBossBilling.ChargeChannel.ALIPAY.getCode(), 100, 10);
        Activity screen = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        // until also runs the main looper, which lets the screen's posted updates take effect
        // while it waits.
        until(() -> view(screen, "tip").getVisibility() == View.VISIBLE);
        assertEquals("充值3元, 获取30天行币", ((TextView) view(screen, "tip")).getText().toString());
        Boss.click(screen, "topUpBtn");
        // lastOrderId stays 0 until the server receives an order, so a non-zero value means the
        // click reached it.
        until(() -> BossServer.lastOrderId() != 0);
        // The order is expected at rmbMoney 300, the amount of point 11 set up above, and in state
        // 0.
        OrderInfo order = order(BossServer.lastOrderId());
        assertEquals(300, order.getRmbMoney());
        assertEquals(0, order.getState());
    }

    @Test
    public void chargeRefusesAFeeOrPointTheServerDoesNotHave() throws Exception {
        Boss.Calls calls = new Boss.Calls();
        // Point 11 exists but only with 300, and point 99 does not exist at all; both are refused,
        // and [1] is onSdkError's first argument.
        TxBossBilling.charge(TxBossBilling.ChargeChannel.ALIPAY, 11, 100, calls.of(ChargeListener.class));
        assertEquals(TxError.CHARGE_POINT_UNMATCH_PARAM, calls.expect("onSdkError")[1]);
        TxBossBilling.charge(TxBossBilling.ChargeChannel.ALIPAY, 99, 100, calls.of(ChargeListener.class));
        assertEquals(TxError.CHARGE_POINT_UNMATCH_PARAM, calls.expect("onSdkError")[1]);
        // A refused charge leaves no order on the server.
        assertEquals(0, BossServer.lastOrderId());
    }

    @Test
    public void paidStateAndBalanceSetOnTheServerShow() throws Exception {
        Boss.Calls calls = new Boss.Calls();
        TxBossBilling.charge(TxBossBilling.ChargeChannel.ALIPAY, 1, 100, calls.of(ChargeListener.class));
        // Although the charge reports onChargeFail, the server holds an order for it, whose state
        // the test then sets to 3 directly.
        calls.expect("onChargeFail");
        int orderId = BossServer.lastOrderId();
        BossServer.setOrderState(orderId, 3);
        BossServer.setBalance("payer", 50);
        // The id goes in as a string; the raw state in onSuccess's third argument must map to
        // CHARGE_ALRILIO_SUCCESS_FINISH.
        TxBossCharge.getChargeOrderState("" + orderId, calls.of(GetChargeOrderStateListener.class));
        assertEquals(TxBossCharge.ChargeOrderState.CHARGE_ALRILIO_SUCCESS_FINISH,
                TxBossCharge.ChargeOrderState.getChargeOrderState((Integer) calls.expect("onSuccess")[3]));
        assertEquals(3, order(orderId).getState());

        Activity screen = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        until(() -> ((TextView) view(screen, "myBalance")).getText().toString().equals("50天行币"));
    }

    @Test
    public void recordScreensListWhatTheServerHolds() throws Exception {
        // The record with amount 30 is the one the top-up list is expected to show as its single
        // row.
        BossServer.addRecord("payer", 1, "alipay", 30);
        BossServer.addRecord("payer", 2, "skin", 5);
        Activity topUps = Robolectric.buildActivity(TopUpRecordsActivity.class).setup().get();
        ListView list = (ListView) view(topUps, "topUpRecodes");
        until(() -> list.getAdapter().getCount() == 1);
        // Row 0 is built from the adapter directly, and chargeAmount is found through its
        // name-resolved id, as Boss.view does.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("30天行币", ((TextView) row.findViewById(
                topUps.getResources().getIdentifier("chargeAmount", "id", topUps.getPackageName()))).getText().toString());

        Activity consumed = Robolectric.buildActivity(ConsumeRecordsActivity.class).setup().get();
        ListView list2 = (ListView) view(consumed, "consumeRecodes");
        until(() -> list2.getAdapter().getCount() == 1);
    }

    @Test
    public void recommendScreenLoadsTheServersPage() throws Exception {
        // The same key goes to init and to the server, so the page the screen asks for is the HTML
        // registered below.
        TxBossRecommendActivity.init("producation", "YOUR_RECOMMEND_APP_KEY", "hcicloud_input");
        BossServer.recommendPage("YOUR_RECOMMEND_APP_KEY", "<html><body><h1>Recommended for you</h1></body></html>");
        Activity screen = Robolectric.buildActivity(TxBossRecommendActivity.class).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) view(screen, "webView");
        // The shadow records the last loadDataWithBaseURL call; the test waits for one, then
        // checks that it carries the registered HTML.
        until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Recommended for you"));
    }
}
