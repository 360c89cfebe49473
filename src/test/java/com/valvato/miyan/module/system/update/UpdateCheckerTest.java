/*
 * Checks the update flow that runs after login: when the server's update entry leads to an
 * UpdateDialog, how closing it is remembered, and how the upgrade button downloads or reuses the
 * apk at StoragePaths.apkPath and asks the system to install it. The check and HttpManager's
 * downloads run on threads of their own, so awaitDialog, awaitInstall and awaitDownloads alternate
 * 20 ms sleeps with AppDriver.settle for up to 500 rounds. Each test logs in itself, so one can
 * place an apk file before login. setUp and tearDown delete that file, and tearDown lets downloads
 * end before stopping the driver. dialogs counts every UpdateDialog shown so far, so tests compare
 * counts around each check().
 */
package com.valvato.miyan.module.system.update;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvato.miyan.AppDriver;
import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.MainActivity;
import com.valvato.miyan.module.others.http.HttpManager;
import com.valvato.miyan.module.others.util.UpdateDialog;
import com.valvato.miyan.module.storage.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J32 app update from the purchase tab: the server's window and version, the 3-day rule, download and install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private AppDriver driver;
    private MainActivity main;

    @Before
    public void setUp() {
        new File(StoragePaths.apkPath).delete();
        driver = new AppDriver(0);
    }

    @After
    public void tearDown() throws Exception {
        awaitDownloads();
        driver.stop();
        new File(StoragePaths.apkPath).delete();
    }

    /**
     * Lets the app's downloads end, and their ends run, while this test's screens and stand-in are still there: a
     * download left running would end in the next test, through HttpManager's handler, on a dialog of this one.
     */
    private static void awaitDownloads() throws Exception {
        // HttpManager keeps its OkHttpClient in a static field, read through reflection each
        // round; a null client counts as nothing running.
        Field client = HttpManager.class.getDeclaredField("client");
        client.setAccessible(true);
        for (int i = 0; i < 500; i++) {
            AppDriver.settle();
            OkHttpClient latest = (OkHttpClient) client.get(null);
            // The loop stops once no call is running and the main looper is idle; after 500 rounds
            // it returns anyway.
            if (latest == null || latest.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private JsonObject update() {
        return driver.server.data().getAsJsonObject("update");
    }

    private static List<UpdateDialog> dialogs() {
        List<UpdateDialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdateDialog) {
                out.add((UpdateDialog) d);
            }
        }
        return out;
    }

    /** Lets the app's requests and HttpManager's downloads (on threads of their own) run until the n-th update dialog shows. */
    private static UpdateDialog awaitDialog(int n) throws InterruptedException {
        // After 500 rounds without the n-th dialog, get(n) throws and the test fails there.
        for (int i = 0; i < 500 && dialogs().size() <= n; i++) {
            Thread.sleep(20);
            AppDriver.settle();
        }
        return dialogs().get(n);
    }

    /** The install request the app sent, waiting up to 10 s for a download to end. */
    private static Intent awaitInstall() throws InterruptedException {
        // Started intents that are not ACTION_VIEW are taken off the queue and skipped; after 500
        // rounds of 20 ms, about 10 s, null is returned.
        for (int i = 0; i < 500; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                return next;
            }
            Thread.sleep(20);
            AppDriver.settle();
        }
        return null;
    }

    /** The purchase tab's check again, as the app runs it; returns how many update dialogs have shown. */
    private int check() throws InterruptedException {
        // The 100 ms sleep lets the check's request leave its thread before settling; the returned
        // count covers the whole test, so an unchanged number means no new dialog.
        new UpdateChecker(main).checkUpdate();
        Thread.sleep(100);
        AppDriver.settle();
        return dialogs().size();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reading stops at a read of 0 or -1 bytes, and the stream is closed afterwards.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void upgradeDownloadsTheServedApkShowingItsPercentThenInstallsIt() throws Exception {
        main = (MainActivity) driver.loginToMain("13800138000", "123456");
        UpdateDialog dialog = awaitDialog(0);
        View progress = dialog.findViewById(R.id.rl_layout_download);
        // The download progress area stays hidden until the upgrade button is tapped.
        assertEquals(View.GONE, progress.getVisibility());
        dialog.findViewById(R.id.iv_upgrade).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());

        Intent install = awaitInstall();
        // The percent reads 100% once the install intent has been sent, which shows the download
        // finished first.
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(StoragePaths.apkPath, install.getData().getPath());
        // The bytes of the server's download/miyan-1.1.0.apk must equal the saved file byte for
        // byte.
        byte[] served = read(new URL(driver.server.baseUrl() + "download/miyan-1.1.0.apk").openStream());
        assertArrayEquals(served, Files.readAllBytes(new File(StoragePaths.apkPath).toPath()));
    }

    @Test
    public void aPackageThatTheServerAnswersWithAnErrorIsNeitherKeptNorInstalled() throws Exception {
        main = (MainActivity) driver.loginToMain("13800138000", "123456");
        UpdateDialog dialog = awaitDialog(0);
        // the server moves on to 1.2.0 while the dialog offers 1.1.0, whose package it then answers with 404
        update().addProperty("version", "1.2.0");
        dialog.findViewById(R.id.iv_upgrade).performClick();
        // Waits up to about 10 s for the failed download to close the dialog; then no apk file is
        // left and nothing was started.
        for (int i = 0; i < 500 && dialog.isShowing(); i++) {
            Thread.sleep(20);
            AppDriver.settle();
        }
        assertFalse(dialog.isShowing());
        assertFalse(new File(StoragePaths.apkPath).exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anApkOfTheServerVersionAlreadyDownloadedIsInstalledAtOnce() throws Exception {
        File apk = new File(StoragePaths.apkPath);
        apk.getParentFile().mkdirs();
        // A two-byte file is enough, because the package manager is told to report version 1.1.0
        // for that path, the server's version.
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.valvato.miyan";
        archive.versionName = "1.1.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(StoragePaths.apkPath, archive);

        main = (MainActivity) driver.loginToMain("13800138000", "123456");
        UpdateDialog dialog = awaitDialog(0);
        // With a matching apk present the tap starts the install at once, for that path, and
        // closes the dialog.
        dialog.findViewById(R.id.iv_upgrade).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StoragePaths.apkPath, install.getData().getPath());
        assertFalse(dialog.isShowing());

        // an apk of an older version than the server's is downloaded again first
        archive.versionName = "1.0.9";
        int shown = dialogs().size();
        check();
        dialog = awaitDialog(shown);
        dialog.findViewById(R.id.iv_upgrade).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_layout_download).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void dialogOnlyInsideTheServerWindowAndForANewerVersion() throws Exception {
        main = (MainActivity) driver.loginToMain("13800138000", "123456");
        awaitDialog(0);
        // A dialog still open does not stop the next check from showing another, so the count goes
        // to 2.
        assertEquals(2, check());

        // A window starting a day ahead, or ending after 0 days, shows no dialog.
        update().addProperty("start_days_ago", -1);
        assertEquals(2, check());
        update().addProperty("start_days_ago", 1);
        update().addProperty("end_days_after", 0);
        assertEquals(2, check());
        update().addProperty("end_days_after", 30);

        // the app is 1.0.0
        update().addProperty("version", "1.0.0");
        // Versions are compared part by part against the app's 1.0.0: equal and older show
        // nothing, 1.0.1 and 1.1 each show one.
        assertEquals(2, check());
        update().addProperty("version", "0.9.9");
        assertEquals(2, check());
        // part by part: 0.10.1 is older, 1.1 newer
        update().addProperty("version", "0.10.1");
        assertEquals(2, check());
        update().addProperty("version", "1.0.1");
        assertEquals(3, check());
        update().addProperty("version", "1.1");
        assertEquals(4, check());

        // no update at all
        driver.server.data().remove("update");
        // With no update entry the count stays at 4.
        assertEquals(4, check());
    }

    @Test
    public void aClosedDialogReturnsAfterThreeDaysOrForANewerVersionAndAForcedOneAlways() throws Exception {
        main = (MainActivity) driver.loginToMain("13800138000", "123456");
        UpdateDialog first = awaitDialog(0);
        first.findViewById(R.id.iv_close).performClick();
        assertFalse(first.isShowing());
        // Closing stores the time under DIALOG_DISMISS_TIMESTAMP and the offered version, and a
        // check right after shows nothing.
        long closed = Long.parseLong(MApplication.sharedUtil.getString("DIALOG_DISMISS_TIMESTAMP", ""));
        assertEquals("1.1.0", MApplication.sharedUtil.getString("dialog_dismiss_app_version_of_server", ""));
        assertEquals(1, check());

        // 259200000 ms is 3 × 24 × 3600 × 1000, three days; one minute short of that still
        // suppresses the dialog.
        MApplication.sharedUtil.putString("DIALOG_DISMISS_TIMESTAMP", String.valueOf(closed - 259200000L + 60000));
        assertEquals(1, check());
        // At exactly three days the dialog shows again and the stored timestamp is cleared to an
        // empty string.
        MApplication.sharedUtil.putString("DIALOG_DISMISS_TIMESTAMP", String.valueOf(closed - 259200000L));
        assertEquals(2, check());
        assertEquals("", MApplication.sharedUtil.getString("DIALOG_DISMISS_TIMESTAMP", ""));
        dialogs().get(1).findViewById(R.id.iv_close).performClick();

        // A newer server version shows a dialog despite the close just before; closing that one
        // suppresses the next check.
        update().addProperty("version", "1.2.0");
        assertEquals(3, check());
        dialogs().get(2).findViewById(R.id.iv_close).performClick();
        assertEquals(3, check());

        // is_forced_update 1 shows the dialog on every check, with its close button disabled.
        update().addProperty("is_forced_update", 1);
        assertEquals(4, check());
        assertFalse(dialogs().get(3).findViewById(R.id.iv_close).isEnabled());
        assertEquals(5, check());
    }
}
