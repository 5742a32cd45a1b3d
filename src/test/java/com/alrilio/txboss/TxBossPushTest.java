/*
 * Tests the push SDK end to end against stub account and push servers. The account SDK is
 * initialised with app channel 7, PushHost binds the push service by hand, and TxBossPush.init is
 * called. The test checks the channel in the last authentication the push server saw and the type
 * in the first message it received. It then pushes one display payload and checks the title and
 * text of the notification that appears. tearDown releases the SDK, destroys the service and drops
 * the push server, so each test starts without a connection left over.
 */
package com.alrilio.txboss;

import static com.alrilio.boss.Boss.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.entity.BindUserInfo;
import com.alrilio.txboss.account.listener.InitListener;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.push.PushService;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.BossServer;
import stubs.PushServer;

@RunWith(RobolectricTestRunner.class)
public class TxBossPushTest {
    private ServiceController<PushService> service;

    @After
    public void tearDown() {
        TxBossPush.release();
        service.destroy();
        PushServer.drop();
    }

    @Test
    public void startedThroughTheSdkItReportsItsStatusAndShowsPushes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BossServer.start();
        PushServer.start();
        PushServer.appKey = "YOUR_APP_KEY";
        PushServer.developerKey = "YOUR_DEVELOPER_KEY";
        // A one-element array lets the anonymous listener set a flag the test can read. Either
        // onSuccess or onBindedAlready counts as ready, while onFail and onSdkError leave it
        // false.
        final boolean[] ready = new boolean[1];
        TxBossAccount.init(app, "producation", "YOUR_APP_KEY", "YOUR_DEVELOPER_KEY", 7, new InitListener() {
            public void onBindedAlready() {
                ready[0] = true;
            }

            public void onSuccess(int code, String message, List<BindUserInfo> accountList) {
                ready[0] = true;
            }

            public void onFail(int code, String message) {
            }

            public void onSdkError(TxError error) {
            }
        });
        until(() -> ready[0]);

        // The service is bound before TxBossPush.init, so the bindService inside init finds the
        // registered binder.
        service = PushHost.bind();
        // Messages left over from the account setup are cleared, so index 0 below is the first
        // message sent after init.
        PushServer.received.clear();
        TxBossPush.init(app);

        until(() -> PushServer.received.size() > 0);
        // The latest authentication entry must carry appChannel 7, the channel passed to
        // TxBossAccount.init above.
        assertEquals(7, JSON.parseObject(PushServer.authenticated.get(PushServer.authenticated.size() - 1).toJSONString())
                .getJSONObject("params").getIntValue("appChannel"));
        assertEquals(1, JSON.parseObject(PushServer.received.get(0)).getJSONObject("body").getJSONObject("params")
                .getIntValue("type"));

        PushServer.push("{\"data\":{\"displayData\":{\"pushId\":\"9\",\"info\":{\"title\":\"News\",\"message\":\"Read me\","
                + "\"jumpType\":0},\"strategy\":{\"displayType\":1,\"displayTimeList\":[\"2020-01-01 08:00:00\"]}}}}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously under id 0, so the test waits for it before
        // reading its extras.
        until(() -> shadowOf(nm).getNotification(0) != null);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("News", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Read me", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
