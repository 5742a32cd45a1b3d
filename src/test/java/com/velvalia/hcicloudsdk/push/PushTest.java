/*
 * Checks SimplePushClient against a local PushServer. setUp connects one client with fixed account
 * ids and waits until the server counts it. Tests push JSON built by message and then wait on
 * notifications, the banner view or reconnection. tearDown releases the client and drops the
 * server's connections.
 */
package com.velvalia.hcicloudsdk.push;

import static com.alrilio.boss.Boss.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.velvalia.hcicloudsdk.api.TxAccountResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private SimplePushClient client;

    /**
     * displayType 2 puts an inline image in stream; any other type leaves it empty. at becomes the
     * only display time. The target's appChannel 3, txid 5 and eid 6 match the account setUp
     * connects with.
     */
    static String message(int displayType, String title, String text, Date at) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at);
        return "{\"data\":{\"displayData\":{\"pushId\":\"p1\",\"info\":{\"title\":\"" + title + "\",\"message\":\"" + text
                + "\",\"stream\":\"" + (displayType == 2 ? "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==" : "")
                + "\",\"jumpType\":0},\"strategy\":{\"displayType\":" + displayType + ",\"displayTimeList\":[\"" + time
                + "\"]}},\"targeList\":[{\"appChannel\":3,\"txid\":5,\"appId\":1,\"eid\":6}]}}";
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PushServer.start();
        // Cleared after start so the list holds only this test's authentications, which lets the
        // reconnect test expect exactly 2.
        PushServer.authenticated.clear();
        client = new SimplePushClient();
        // The account's "3", "5" and "6" come back in the authentication as appChannel 3, txid 5
        // and eid 6.
        client.connect(app, new TxAccountResult(PushServer.appKey, PushServer.developerKey, "producation", "3", "5", "6"));
        // No test pushes before the server has seen the client.
        until(() -> PushServer.clients() == 1);
    }

    @After
    public void tearDown() {
        client.release();
        PushServer.drop();
    }

    @Test
    public void connectsWithTheAccountsIdsAndGetsReady() throws Exception {
        assertEquals(5, PushServer.authenticated.get(0).getIntValue("txid"));
        assertEquals(6, PushServer.authenticated.get(0).getIntValue("eid"));
        assertEquals(3, PushServer.authenticated.get(0).getJSONObject("params").getIntValue("appChannel"));
        until(() -> client.state == SimplePushClient.SocketState.WS_READY);
    }

    @Test
    public void bannerShowsAtItsDisplayTime() throws Exception {
        shadowOf(app).grantPermissions(SimplePushClient.OVERLAY_PERMISSION);
        PushServer.push(message(2, "Banner", "", new Date(System.currentTimeMillis() + 4000)));
        // At 2.5 s of the 4 s lead, the banner must still be absent, even after the main looper
        // runs what is due.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(client.bannerView);
        until(() -> client.bannerView != null && client.bannerView.isAttachedToWindow());
        ImageView image = (ImageView) client.bannerView.findViewWithTag("bottom_banner_image_tag");
        // The image carried in the message's stream must end up in the banner's tagged ImageView
        // as a bitmap.
        assertEquals(1, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // a later banner takes its place
        View first = client.bannerView;
        // Sent with the current time, the new banner must replace the first: the first is detached
        // and the new one attached.
        PushServer.push(message(2, "Next", "", new Date()));
        until(() -> client.bannerView != null && client.bannerView != first
                && client.bannerView.isAttachedToWindow() && !first.isAttachedToWindow());
    }

    @Test
    public void reconnectsAfterTheServerDrops() throws Exception {
        PushServer.drop();
        // The drop must be seen first, then the client's own reconnect.
        until(() -> PushServer.clients() == 0);
        until(() -> PushServer.clients() == 1);
        // One authentication comes from setUp's connect and one from the reconnect.
        assertEquals(2, PushServer.authenticated.size());
        // Date(0) is a display time long past; this displayType 1 message must come out as a
        // notification with its title.
        PushServer.push(message(1, "Again", "After reconnect", new Date(0)));
        until(() -> shadowOf(notifications()).getNotification(0) != null);
        assertEquals("Again", shadowOf(notifications()).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void displayTimesReadTheTwentyFourHourClock() throws Exception {
        String json = message(1, "t", "m", new Date());
        // Puts 12:30 into the display time. Hour 12 is where a 12-hour "hh" reading would give
        // hour 0 instead of 12.
        json = json.replaceAll("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d", "2030-01-01 12:30:00");
        RecognizeResponse response = (RecognizeResponse) SimplePushClient.parseResponse(json, RecognizeResponse.class);
        Calendar at = Calendar.getInstance();
        at.setTime(new DisplayPlan(json, response).getSlots().get(0).getTime());
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
    }
}
