/*
 * Checks the app's crash and log handling end to end. An uncaught exception given to the default
 * handler becomes one file in the crash folder. A logged error line is written to a numbered log
 * file. The next launch, on Wi-Fi with the phone-state permission, the agreement accepted and free
 * space, zips that file, posts it to the log backend and renames it to .log.
 */
package com.jm.jiedian;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.selrelor.baselib.crash.CrashHandler;
import com.selrelor.baselib.i.UploadManager;
import com.selrelor.baselib.log.LogHelper;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.tools.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import backend.LogApis;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeoutException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Test
    public void uncaughtExceptionIsWrittenToTheCrashFolder() throws Exception {
        AppRunner.start();
        // The app registered the handler at start.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // getExternalFilesDir("") is the app's external files root; the handler writes into its
        // crash subfolder.
        File dir = new File(AppRunner.app().getExternalFilesDir("") + "/crash/");
        // The one pair that leaves the process running: the finalizer watchdog timing out.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                new Thread("FinalizerWatchdogDaemon"), new TimeoutException("finalize() timed out"));
        File[] logs = dir.listFiles();
        assertNotNull(logs);
        // One file shows this exception produced a single crash log.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        // The log labels its parts: the message follows EXCEPTION: and the stack trace, starting
        // with the exception class, follows STACK_TRACE:.
        assertTrue(log.contains("EXCEPTION:finalize() timed out"));
        assertTrue(log.contains("STACK_TRACE:java.util.concurrent.TimeoutException"));
    }

    @Test
    public void logLinesReachTheLogFileWhichTheNextStartSendsToTheLogHost() throws Exception {
        AppRunner runner = AppRunner.start();
        // login returns the user id, which the upload must carry.
        String uid = RentTest.login(runner.launch(), "13800000034");
        // The app last saved its log a minute ago, so this error line goes to the file at once.
        SharedPreferencesHelper.getInstance().put("user", "last_save_time_1", System.currentTimeMillis() - 61000);
        Logger.error("CrashLogTest", "order sync failed");
        File log = new File(LogHelper.logDir, "jiedian_log_1.txt");
        // waitFor runs the looper and lets real time pass, for up to 5 seconds, until the file has
        // content.
        assertTrue(AppRunner.waitFor(() -> log.length() > 0, 5000));

        // The next start on Wi-Fi zips it and posts it to the log host, which keeps its lines; the
        // sent file is renamed to .log and its zip is gone.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager network = (ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network; newInstance takes no type name, so mTypeName is set by
        // reflection to WIFI.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(network).setActiveNetworkInfo(wifi);
        // Marks the user agreement accepted before the launch.
        SharedPreferencesHelper.getInstance().put("settings", "user_agreement", true);
        // Gives the data folder 1000 total, free and available blocks so it reports free space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        runner.launch();
        File sent = new File(LogHelper.logDir, "jiedian_log_1.log");
        File zip = new File(LogHelper.logDir, "jiedian_log_1.zip");
        // Done means the .log exists, its zip is removed and the upload manager's uploading flag
        // is off; waits up to 15 seconds.
        assertTrue(AppRunner.waitFor(() -> sent.exists() && !zip.exists() && !UploadManager.getInstance().uploading, 15000));
        assertFalse(log.exists());
        // LogApis keeps each posted body; the first is the one this launch sent.
        JSONObject upload = LogApis.uploads().get(0);
        assertEquals(uid, upload.getString("uid"));
        assertTrue(upload.getString("log").contains("order sync failed"));
    }
}
