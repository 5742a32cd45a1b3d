/*
 * Checks SkinDownloadApp against SkinServer serving a single blue.apk from a temporary folder. The
 * list shows "blue". A failed download leaves no file and shows the failure message. A retry saves
 * the exact bytes under .InputEasy and starts ACTION_VIEW with the package archive MIME type on
 * that file.
 */
package com.velvalia.hcicloudinput;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import com.alrilio.boss.Boss;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.SkinServer;

@RunWith(RobolectricTestRunner.class)
public class SkinDownloadAppTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listsTheServersSkinsAndDownloadsOneWhereItInstallsFrom() throws Exception {
		byte[] apk = "skin package bytes".getBytes("UTF-8");
		Files.write(folder.newFile("blue.apk").toPath(), apk);
		SkinServer.start(folder.getRoot());
		// Storage must read as mounted before the activity is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		final SkinDownloadApp app = Robolectric.buildActivity(SkinDownloadApp.class).setup().get();
		ListAdapter list = Boss.until(() -> app.getListAdapter());
		assertEquals(1, list.getCount());
		assertEquals("blue", list.getItem(0));

		File served = new File(folder.getRoot(), "blue.apk"), aside = new File(folder.getRoot(), "blue.off");
		// The place the download is expected to land: the .InputEasy folder on external storage.
		File landed = new File(new File(Environment.getExternalStorageDirectory(), ".InputEasy"), "blue.apk");
		Files.move(served.toPath(), aside.toPath()); // the download fails: the next tap must fetch it again
		app.getListView().performItemClick(null, 0, 0);
		TextView message = app.mStatusDialog.findViewById(R.id.id_tv_message);
		// Waits until the status dialog shows the failure text. The file is then moved back so the
		// second tap can succeed.
		Boss.until(() -> "皮肤下载失败".equals(message.getText().toString()));
		assertFalse(landed.exists());
		Files.move(aside.toPath(), served.toPath());

		app.getListView().performItemClick(null, 0, 0);
		Intent install = Boss.until(() -> Shadows.shadowOf(app).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(landed.getAbsolutePath(), install.getData().getPath());
		// The saved file must match the served bytes exactly, not just exist.
		assertArrayEquals(apk, Files.readAllBytes(landed.toPath()));
	}
}
