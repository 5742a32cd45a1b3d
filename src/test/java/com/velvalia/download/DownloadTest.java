/*
 * Tests the download service against stub HTTP servers in Robolectric. insert() writes a row the
 * way the download list stores it. start() builds the service on that row's id and keeps its
 * binder for control and checks. The tests cover pausing and resuming from the partial file's
 * length, a server that ignores the Range header, and removing a running download from the delete
 * screen. setUp marks external storage as mounted and clears the recorded Range headers. tearDown
 * resets the stub's throttle and destroys the service, because the stubs' settings are static and
 * would otherwise carry into the next test.
 */
package com.velvalia.download;

import static com.alrilio.boss.Boss.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.DownloadServer;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private Context context;
    private ServiceController<DownloadService> controller;
    private DownloadServiceControl binder;

    /** Inserts a row as the download list holds it and starts the service on it. */
    static int insert(Context context, String name, String path, String url) {
        SQLiteDatabase db = new DownloadDBHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DownloadDBHelper.COLUMN_NAME, name);
        values.put(DownloadDBHelper.COLUMN_PATH, path);
        values.put(DownloadDBHelper.COLUMN_URL, url);
        values.put(DownloadDBHelper.COLUMN_DATE, System.currentTimeMillis());
        // SQLiteDatabase.insert returns the new row id as a long, or -1 on failure. It is narrowed
        // to the int id that the service's intent extra carries.
        int id = (int) db.insert(DownloadDBHelper.TABLE_DOWNLOAD_LIST, null, values);
        db.close();
        return id;
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        // ranges is static and shared by all tests, so it is cleared here; otherwise the
        // last-entry check could see a header from another test.
        DownloadServer.ranges.clear();
    }

    @After
    public void tearDown() {
        DownloadServer.msPerKb = 0;
        if (controller != null) {
            controller.destroy();
        }
    }

    private void start(int id) {
        Intent intent = new Intent(context, DownloadService.class).putExtra(DownloadConsts.KEY_DOWNLOAD_ID, id);
        // The service is created and given one start command with flags 0 and start id 1. That
        // start command begins the download named in the intent.
        controller = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        // The binder returned by onBind is the control interface the tests use to pause, resume
        // and count tasks.
        binder = (DownloadServiceControl) controller.get().onBind(intent);
    }

    @Test
    public void downloadPausesAndResumesFromItsOffset() throws Exception {
        // 300 KiB of seeded random bytes are served at 3 ms per KiB, about 900 ms in total. That
        // leaves time to pause once more than 20 KiB is on disk.
        byte[] data = new byte[300 * 1024];
        new Random(7).nextBytes(data);
        DownloadServer.msPerKb = 3;
        String url = DownloadServer.serve("app.apk.bin", data);
        File target = new File(context.getCacheDir(), "dl/app.bin");
        File tmp = new File(target.getPath() + ".tmp");
        int id = insert(context, "app", target.getPath(), url);

        start(id);
        until(() -> tmp.length() > 20 * 1024);
        assertEquals(1, binder.getTaskCount());
        binder.startOrPauseDownload(id);
        // A few bytes can still land after the pause call, so the length is read again 300 ms
        // later. It must then stay unchanged for another 200 ms.
        long paused = tmp.length();
        Thread.sleep(300);
        long stopped = tmp.length();
        assertTrue(stopped < data.length);
        Thread.sleep(200);
        assertEquals("a paused download stops writing", stopped, tmp.length());
        assertTrue(stopped >= paused);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("app paused",
                shadowOf(nm).getNotification(DownloadService.NOTIFICATION_ID).extras.getString(Notification.EXTRA_TEXT));

        DownloadServer.msPerKb = 0;
        binder.startOrPauseDownload(id);
        until(() -> target.exists());
        // The resumed request must ask for the rest of the file starting at the paused length. For
        // example, 61440 bytes on disk gives "bytes=61440-".
        assertEquals("bytes=" + stopped + "-", DownloadServer.ranges.get(DownloadServer.ranges.size() - 1));
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        // On completion the partial .tmp file no longer exists, and the target holds all the
        // bytes.
        assertFalse(tmp.exists());
        until(() -> binder.getTaskCount() == 0);
        assertEquals("app downloaded",
                shadowOf(nm).getNotification(DownloadService.NOTIFICATION_ID).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aServerThatIgnoresTheRangeGivesTheWholeFileOnce() throws Exception {
        byte[] data = new byte[50 * 1024];
        new Random(3).nextBytes(data);
        // The handler always answers 200 with the whole body and ignores any Range header.
        StubServer.handle("/full/", exchange -> StubServer.reply(exchange, 200, "application/octet-stream", data));
        File target = new File(context.getCacheDir(), "dl/full.bin");
        File tmp = new File(target.getPath() + ".tmp");
        tmp.getParentFile().mkdirs();
        Files.write(tmp.toPath(), new byte[1000]); // left by an earlier, stopped download
        start(insert(context, "full", target.getPath(), StubServer.base() + "/full/full.bin"));
        until(() -> target.exists());
        // The target must equal the served data exactly, so the 1000 zero bytes in the leftover
        // .tmp must not end up in front of it.
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void deleteScreenRemovesTheSelectedDownload() throws Exception {
        // At 5 ms per KiB, 200 KiB take about one second, so the download is still running when
        // the delete screen opens.
        DownloadServer.msPerKb = 5;
        String url = DownloadServer.serve("big.bin", new byte[200 * 1024]);
        File target = new File(context.getCacheDir(), "dl/big.bin");
        // The kept row points at the same URL but is never started, so only the big one is a
        // running task.
        int keep = insert(context, "keep", new File(context.getCacheDir(), "dl/keep.bin").getPath(), url);
        int id = insert(context, "big", target.getPath(), url);
        start(id);
        until(() -> new File(target.getPath() + ".tmp").length() > 0);
        // The screen's bindService to DownloadService is answered with the binder from start(), so
        // the screen controls this running service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(context, DownloadService.class),
                new ComponentName(context, DownloadService.class), (IBinder) binder);

        Activity screen = Robolectric.buildActivity(DownloadDeleteActivity.class).setup().get();
        // Running the main looper delivers the bind connection and the list data before the list
        // is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.id_text_delete_list);
        // A ListView creates its child rows only when it is laid out; without this getChildAt(1)
        // would be null.
        layOut(list);
        // Position 1 is the second row, the running download. The checks below expect it to be the
        // one removed.
        View row = list.getChildAt(1);
        list.performItemClick(row, 1, list.getItemIdAtPosition(1));
        // A second layout redraws the rows, so the selection mark shows the checked drawable.
        layOut(list);
        ImageView mark = list.getChildAt(1).findViewById(R.id.id_text_delete_item_selection);
        assertEquals(android.R.drawable.checkbox_on_background, shadowOf(mark.getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.id_text_delete_delete).performClick();

        assertNull(binder.getDownloadControl(id));
        assertEquals(0, binder.getTaskCount());
        SQLiteDatabase db = new DownloadDBHelper(context).getReadableDatabase();
        Cursor rows = db.query(DownloadDBHelper.TABLE_DOWNLOAD_LIST, null, null, null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        // Column 0 of the table is the row id, so the only row left must be the kept one.
        assertEquals(keep, rows.getInt(0));
        rows.close();
        db.close();
        // After the delete the list is laid out again, and its adapter must hold one row.
        layOut(list);
        assertEquals(1, list.getAdapter().getCount());
    }

    private static void layOut(View view) {
        // An exact 480 x 800 size gives the list a fixed area in which to lay out its rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
