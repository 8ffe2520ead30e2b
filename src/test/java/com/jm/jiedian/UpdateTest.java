/*
 * Checks the in-app update flow that starts from home. downloadRelease publishes version 5.421 and
 * opens home. It waits until the app stores its update response, with a download id, in shared
 * preferences. It then acts as the device's download manager: it fetches the queued URL into the
 * request's destination, marks the request successful and gives the installed package and the
 * archive one signature. Finally it broadcasts the completion. The two tests check the resulting
 * prompt, one for an optional release and one for a forced release.
 */
package com.jm.jiedian;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selrelor.appupdate.AppUpdateActivity;
import com.selrelor.appupdate.UpdateManager;
import com.selrelor.appupdate.bean.AppUpdateConfigRsp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.UpdateApis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check from the app's start: home's init config offers a newer release, the app has
 * DownloadManager fetch it (Robolectric's, for which this test does the device's part: fetching
 * the file, finishing the download, and reading the archive as this app, version 5421, signed as
 * the installed one), and the finished download brings up the update prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @After
    public void noRelease() {
        // Publishing null after each test keeps one test's release out of the next.
        UpdateApis.publish(null, false);
    }

    @Test
    public void newerReleaseIsDownloadedThenOfferedAndInstalled() throws Exception {
        AppRunner runner = AppRunner.start();
        Activity prompt = downloadRelease(runner, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The screen dump is the failure message, so a failure shows what the prompt displayed.
        assertTrue(AppRunner.describe(prompt), AppRunner.describe(prompt).contains("版本更新"));
        // An optional release keeps the cancel row visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel_layout).getVisibility());
        dialog.findViewById(R.id.confirm_button).performClick();
        Intent install = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        // The install data is a file-provider URI under update_download, ending in the file that
        // downloadRelease wrote.
        assertEquals("content://com.jm.jiedian.fileprovider/update_download/" + apk().getName(), install.getData().toString());
    }

    @Test
    public void forcedReleaseLeavesNoWayOutButInstalling() throws Exception {
        AppRunner runner = AppRunner.start();
        Activity prompt = downloadRelease(runner, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_layout).getVisibility());
        // Back is pressed on the dialog itself, and for a forced release it must neither close the
        // dialog nor finish the prompt.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(prompt.isFinishing());
    }

    /**
     * Set by each downloadRelease run and read through apk(), so it holds the file from the latest
     * run.
     */
    private static File downloaded;

    static File apk() {
        return downloaded;
    }

    /** Publishes 5.421, opens home, plays DownloadManager's part and returns the prompt. */
    static Activity downloadRelease(AppRunner runner, boolean forced) throws Exception {
        UpdateApis.publish("5.421", forced);
        Context app = AppRunner.app();
        // As on a phone, the public folders lie in the external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The manager keeps the first application context it got; this run's app is a new one.
        UpdateManager.getInstance(app).setContext(app);
        HomeTest.openHome(runner);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        String[] stored = new String[1];
        // The lambda stores each read in stored[0], so the JSON can be parsed after the wait; an
        // empty string means no download has been queued yet.
        assertTrue("download queued", AppRunner.waitFor(() -> !(stored[0] = app.getSharedPreferences(
                UpdateManager.APP_UPDATE_NAME, Context.MODE_PRIVATE).getString(UpdateManager.UPDATE_INFO_RSP, "")).isEmpty(), 10000));
        // The stored download id is how the test finds the app's request in Robolectric's download
        // manager.
        long id = JSON.parseObject(stored[0], AppUpdateConfigRsp.class).mDownloadId;
        DownloadManager.Request request = downloads.getRequest(id);
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        // The request must point at the apk file named for the published version.
        assertTrue(shadow.getUri().toString().endsWith("/apk/jiedian_5.421.apk"));

        downloaded = new File(shadow.getDestination().getPath());
        downloaded.getParentFile().mkdirs();
        // The file is really fetched from the request's URL and written to the destination the app
        // asked for.
        try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
            Files.write(downloaded.toPath(), readAll(in));
        }
        // Marks the download finished, so the app reads it as successful.
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // One Signature instance is set on both the installed package and the archive, so the two
        // match; versionCode 5421 corresponds to the published 5.421.
        Signature signature = new Signature("30820122");
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.versionCode = 5421;
        archive.versionName = "5.421";
        archive.signatures = new Signature[]{signature};
        shadowOf(pm).setPackageArchiveInfo(downloaded.getAbsolutePath(), archive);

        // The completion broadcast carries the same id, so the app can match it with its stored
        // response.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Waits up to 5 s for the activity that the completion starts.
        Activity prompt = runner.next(5000);
        assertTrue(String.valueOf(prompt), prompt instanceof AppUpdateActivity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return prompt;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Copies in chunks of 8192 bytes until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
