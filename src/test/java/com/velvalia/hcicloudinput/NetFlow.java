/*
 * Runs one of three end-to-end scenarios, chosen by name, against local stub servers, printing
 * what it sees and saving screenshots through Start.writePng. Each flow builds real app activities
 * and services with Robolectric, then waits with Boss.until for work done on other threads. The
 * download flow shares the started service with its screens through a bind mapping. The shake flow
 * repeats the settings screen twice so the second round sees what the first stored. The push flow
 * checks both a notification and a timed overlay banner.
 */
package com.velvalia.hcicloudinput;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ListView;

import com.actionbarsherlock.R;
import com.alrilio.boss.Boss;
import com.velvalia.download.DownloadControlActivity;
import com.velvalia.download.DownloadDBHelper;
import com.velvalia.download.DownloadDeleteActivity;
import com.velvalia.download.DownloadService;
import com.velvalia.net.txprotocol.XmlColumnSet;
import com.velvalia.net.txprotocol.XmlShakeResSet;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.DownloadServer;
import stubs.PassportServer;

/**
 * The start command's -Dflow=download (a download from the local server shown, paused, resumed,
 * compared and deleted; -Dfile=<path> serves that file) and -Dflow=shake (the settings screen's
 * shake hands registers, then logs on, with the local passport server and reads its columns) and
 * -Dflow=push (the settings' account entry starts the account SDK and push; the local push server
 * sends a notification and a banner timed 5 s later).
 */
final class NetFlow {
    /**
     * The Robolectric application that every flow uses for system services, shadows and
     * preferences.
     */
    private static final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns false for any other name and runs nothing, so the caller can tell the name was not
     * recognised.
     */
    static boolean run(String flow) throws Exception {
        if (flow.equals("download")) {
            download();
        } else if (flow.equals("shake")) {
            shake();
        } else if (flow.equals("push")) {
            push();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Reads the download service's notification by its id and prints its title, text and the class
     * its tap intent opens; the notification must already be posted.
     */
    private static void printNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(DownloadService.NOTIFICATION_ID);
        System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " | opens "
                + shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName());
    }

    private static void download() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String file = System.getProperty("file");
        // Without -Dfile, 400 KiB of random bytes seeded with 1, so every run serves the same
        // content.
        byte[] data = file != null ? Files.readAllBytes(Paths.get(file)) : new byte[400 * 1024];
        if (file == null) {
            new Random(1).nextBytes(data);
        }
        // the settings' update entry finds a newer version and hands its APK to the download manager
        stubs.UpdateServer.start("9.9", false, "Faster typing", data);
        String url = DownloadServer.serve("/products/download/", "HcicloudInput.apk", data);
        // Slows the stub server's sending, so the pause below lands while the transfer is still
        // under way.
        DownloadServer.msPerKb = 10;
        // The partial download goes to the ".tmp" file, whose growth is watched below to time the
        // pause.
        File target = new File(Environment.getExternalStorageDirectory(), "HcicloudInput_9.9.apk");
        File tmp = new File(target.getPath() + ".tmp");
        // Creates and tears down the download screen once before the real run.
        Robolectric.buildActivity(DownloadControlActivity.class).setup().pause().stop().destroy(); // warms the host up
        // Cleared so that the next started service found is the one requested by directDownLoad.
        shadowOf(app).clearStartedServices();
        com.velvalia.selfupdate.UpdateCheck.instance(app).directDownLoad();
        Boss.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        System.out.println("download " + start.getIntExtra("download_id", -1) + ": " + url + " (" + data.length
                + " bytes) -> " + target);
        // the host runs the service it was asked to start, and binds it
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
                new ComponentName(app, DownloadService.class),
                service.onBind(start));
        printNotification();

        // a tap on the notification opens the download screen
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's pending intent carries the intent that opens the download screen; it
        // is opened with that intent, as a tap would.
        Intent tap = shadowOf(shadowOf(nm).getNotification(DownloadService.NOTIFICATION_ID).contentIntent).getSavedIntent();
        Activity screen = Robolectric.buildActivity(DownloadControlActivity.class, tap).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        // Waits until over a third of the file is on disk before pausing, so the pause and resume
        // both have bytes left to move.
        Boss.until(() -> tmp.length() > data.length / 3);
        // Lets 600 ms of main-looper work run so the list shows current progress before the
        // screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Start.writePng(screen.getWindow().getDecorView(), "DownloadControlActivity-downloading");

        // A click on the first row pauses the download; the length, read again after 0.5 s, shows
        // whether writing stopped.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        printNotification();
        long paused = tmp.length();
        Thread.sleep(500);
        System.out.println("paused at " + paused + " bytes, " + tmp.length() + " after 0.5 s");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Start.writePng(screen.getWindow().getDecorView(), "DownloadControlActivity-paused");
        // Back on a paused download should raise a dialog; it is dismissed so the screen stays
        // open.
        screen.onBackPressed();
        android.app.Dialog exit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("back with a paused download asks first: " + (exit != null && exit.isShowing()));
        exit.dismiss();

        // A second click on the same row resumes.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        printNotification();
        Boss.until(target::exists);
        // Finished only when the service's binder reports no tasks left, not just when the target
        // file appears.
        Boss.until(() -> service.onBind(start) != null && ((com.velvalia.download.DownloadServiceControl) service
                .onBind(start)).getTaskCount() == 0);
        printNotification();
        // The last range the server received shows where the resumed request started; the byte
        // comparison shows the joined file is complete.
        System.out.println("resumed with " + DownloadServer.ranges.get(DownloadServer.ranges.size() - 1)
                + "; file identical to the served one: " + Arrays.equals(data, Files.readAllBytes(target.toPath())));
        // Skips any other started activities until the first ACTION_VIEW intent, which is the
        // install request; null if none was started.
        Intent install = shadowOf(app).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("then installs: " + install + " " + (install == null ? "" : install.getType()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Start.writePng(screen.getWindow().getDecorView(), "DownloadControlActivity-done");

        ActivityController<DownloadDeleteActivity> delete = Robolectric.buildActivity(DownloadDeleteActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = delete.get().findViewById(R.id.id_text_delete_list);
        Start.writePng(delete.get().getWindow().getDecorView(), "DownloadDeleteActivity");
        // Selects the first entry, then presses delete, idling the looper after each step so the
        // screen updates.
        items.performItemClick(items.getChildAt(0), 0, items.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();
        Start.writePng(delete.get().getWindow().getDecorView(), "DownloadDeleteActivity-selected");
        delete.get().findViewById(R.id.id_text_delete_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Counts the rows still in the download table after deletion.
        SQLiteDatabase db = new DownloadDBHelper(app).getReadableDatabase();
        android.database.Cursor rows = db.query(DownloadDBHelper.TABLE_DOWNLOAD_LIST, null, null, null, null, null, null);
        System.out.println("deleted: " + rows.getCount() + " downloads left in the list");
        rows.close();
        db.close();
        Start.writePng(delete.get().getWindow().getDecorView(), "DownloadDeleteActivity-deleted");
    }

    /**
     * Round 1 registers and round 2 logs on with the passport server, each time through a fresh
     * settings screen.
     */
    private static void shake() throws Exception {
        PassportServer.start();
        PassportServer.column("1", "AutoRoll", "http://127.0.0.1/columns/autoroll", "autoroll.png", "3600");
        PassportServer.column("2", "Hot", "http://127.0.0.1/columns/hot", "hot.png", "600");
        for (int round = 1; round <= 2; round++) {
            ActivityController<InputEasyPref> pref = Robolectric.buildActivity(InputEasyPref.class).setup();
            // Snapshots the call count so the wait below needs a call made by this round.
            int calls = PassportServer.calls.size();
            // Advances the main looper clock by 60 s so delayed posts from the settings screen
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            Boss.until(() -> PassportServer.calls.size() > calls);
            Field field = InputEasyPref.class.getDeclaredField("mShakeResSet");
            field.setAccessible(true);
            // Polls until the screen's private mShakeResSet field holds a result.
            XmlShakeResSet set = (XmlShakeResSet) Boss.until(() -> field.get(pref.get()));
            System.out.println("shake hands " + round + ": " + PassportServer.calls.get(calls) + " -> " + set.getResCode()
                    + ", account " + app.getSharedPreferences("AndroidAccountInfo", 0).getString("UserID", "")
                    + ", cookie " + com.velvalia.net.txprotocol.HttpConstants.mapCookie.keySet());
            for (XmlColumnSet column : set.getListColumnSet()) {
                System.out.println("  column " + column.getColumnID() + " " + column.getColumnName() + " "
                        + column.getColumnURL() + " every " + column.getReqInterval() + " s");
            }
            if (round == 2) {
                Start.writePng(pref.get().getWindow().getDecorView(), "InputEasyPref-shake");
            }
            // Destroys this round's screen before the next round builds a new one.
            pref.pause().stop().destroy();
        }
    }

    /**
     * Builds the push server's JSON message with the timestamp as pushId and one display time
     * formatted in the default zone. Display type 2 embeds the banner PNG as Base64; other types
     * leave the stream empty.
     */
    private static String pushed(int displayType, String title, String text, long at) {
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(at));
        String image = displayType == 2 ? java.util.Base64.getEncoder().encodeToString(bannerPng()) : "";
        return "{\"data\":{\"displayData\":{\"pushId\":\"" + at + "\",\"info\":{\"title\":\"" + title
                + "\",\"message\":\"" + text + "\",\"stream\":\"" + image + "\",\"jumpType\":1,\"url\":\"http://127.0.0.1/news\"},"
                + "\"strategy\":{\"displayType\":" + displayType + ",\"displayTimeList\":[\"" + time + "\"]}}}}";
    }

    private static byte[] bannerPng() {
        // A 480 by 64 ARGB image with a line of text drawn on it, encoded as PNG at full quality.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(480, 64, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(0xFFFFA000);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(32);
        canvas.drawText("Banner from the push server", 20, 44, paint);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void push() throws Exception {
        stubs.BossServer.start();
        stubs.PushServer.start();
        // The stub server gets the app's own keys, so authentication can succeed.
        stubs.PushServer.appKey = com.velvalia.auth.AuthorizationModule.Const.APP_KEY;
        stubs.PushServer.developerKey = com.velvalia.auth.AuthorizationModule.Const.DEVELOPER_KEY;
        // Granted so the banner can be added as a window.
        shadowOf(app).grantPermissions(android.Manifest.permission.SYSTEM_ALERT_WINDOW);
        InputEasyPref settings = Robolectric.buildActivity(InputEasyPref.class).setup().get();
        // Resets the account's initialized flag before the account entry is clicked.
        com.alrilio.txboss.TxBossAccount.setInitialized(false);
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("userLogin"));
        // Waits for a connected client that has also sent its status.
        Boss.until(() -> stubs.PushServer.clients() > 0 && !stubs.PushServer.received.isEmpty());
        System.out.println("push: connected and authenticated as " + stubs.PushServer.authenticated.get(0)
                + "; client status " + stubs.PushServer.received.get(0));

        long now = System.currentTimeMillis();
        // A display time a minute in the past gives the notification at once; the banner's time is
        // 5 s ahead.
        stubs.PushServer.push(pushed(1, "Alrilio Input", "New skins are out", now - 60000));
        stubs.PushServer.push(pushed(2, "Banner", "", now + 5000));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Boss.until(() -> shadowOf(nm).getNotification(0) != null);
        Notification n = shadowOf(nm).getNotification(0);
        System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " | opens " + shadowOf(n.contentIntent).getSavedIntent());
        // The shadow window manager lists the views added as windows, where the banner appears.
        org.robolectric.shadows.ShadowWindowManagerImpl wm = org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(Context.WINDOW_SERVICE));
        // Finds the added window that contains the banner image's tag, or returns null.
        java.util.function.Supplier<android.view.View> banner = () -> {
            for (android.view.View view : wm.getViews()) {
                if (view.findViewWithTag("bottom_banner_image_tag") != null) {
                    return view;
                }
            }
            return null;
        };
        // Expected to print null, since the banner's display time is still ahead.
        System.out.println("banner before its display time: " + banner.get());
        Boss.until(() -> banner.get() != null);
        // The elapsed time, measured from the same now, shows how close the banner came to its
        // 5000 ms display time.
        System.out.println("banner shown " + (System.currentTimeMillis() - now) + " ms after the push (display time +5000 ms)");
        Start.writePng(banner.get(), "PushBanner");
    }
}
