/*
 * Tests the app update check against a ShopServer started on a temporary folder that holds a
 * version record and, when needed, an APK. A record newer than the installed version 1 must
 * produce a dialog naming the version, size and log. Accepting it downloads the APK into the cache
 * and starts an install view intent through the FileProvider. A record that is not newer, or none
 * at all, shows no dialog. Server and download work happen off the main thread, so await polls
 * while draining the main looper.
 */
package com.ixmero.riverway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.core.content.FileProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    /**
     * Writes the record with the given versionCode and fixed name, URL, size and log, and returns
     * the file so a test can delete it.
     */
    private File record(int versionCode) throws Exception {
        return Files.writeString(new File(data.getRoot(), "河道商城.json").toPath(), "{\"versionCode\":" + versionCode
                + ",\"versionName\":\"2.0\",\"downloadUrl\":\"https://shop.example/apk/riverway_v2.apk\","
                + "\"apkSize\":\"1.2MB\",\"updateLog\":\"修复已知问题\"}").toFile();
    }

    //Runs the main looper while the server and the download answer, 10 s at most
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 50 ms and then drains the main looper so that results posted back from
        // worker threads are handled; the 200th round fails the test.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 200);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndOpenedForInstall() throws Exception {
        record(2);
        byte[] apk = "PK new riverway".getBytes();
        Files.write(new File(data.getRoot(), "riverway_v2.apk").toPath(), apk);
        try (ShopServer server = new ShopServer(data.getRoot())) {
            MainActivity activity = Launcher.launchAgreed();
            // The update check starts at launch, so the dialog appears only after the server has
            // answered.
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            String shown = Launcher.screenText(dialog.getWindow().getDecorView());
            assertTrue(shown, shown.contains("2.0") && shown.contains("1.2MB") && shown.contains("修复已知问题"));
            // Accepting starts the download, and the install intent appears only after it
            // finishes.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent[] install = new Intent[1];
            // The assignment inside the condition keeps the intent, because getNextStartedActivity
            // removes it from the queue.
            await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
            // The cache file name comes from versionName 2.0, not from the URL's riverway_v2.apk.
            File downloaded = new File(activity.getCacheDir(), "riverway_v2.0.apk");
            assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The intent data must be the content URI of the downloaded file under the app's
            // FileProvider authority.
            assertEquals(FileProvider.getUriForFile(activity, "com.ixmero.riverway.fileprovider", downloaded), install[0].getData());
        }
    }

    @Test
    public void noDialogWhenTheRecordIsNotNewerOrMissing() throws Exception {
        File record = record(1);
        try (ShopServer server = new ShopServer(data.getRoot())) {
            for (int start = 1; start <= 2; start++) {
                // An effectively final copy for the lambda; the server's answer count grows by one
                // per launch, so round n waits for n answers.
                int answers = start;
                Launcher.launchAgreed();
                await(() -> server.answered.get() == answers);
                // After the answer, a 300 ms pause and one more idle give a late dialog the chance
                // to appear before the check that none did.
                Thread.sleep(300);
                ShadowLooper.idleMainLooper();
                assertNull(ShadowDialog.getLatestDialog());
                // The second round launches with the record gone.
                record.delete();
            }
        }
    }
}
