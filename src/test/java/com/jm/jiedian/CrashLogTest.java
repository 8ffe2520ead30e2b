package com.jm.jiedian;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selrelor.baselib.crash.CrashHandler;
import com.selrelor.baselib.i.UploadManager;
import com.selrelor.baselib.log.LogHelper;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.tools.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeoutException;

import static org.junit.Assert.assertEquals;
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
        File dir = new File(AppRunner.app().getExternalFilesDir("") + "/crash/");
        // The one pair that leaves the process running: the finalizer watchdog timing out.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                new Thread("FinalizerWatchdogDaemon"), new TimeoutException("finalize() timed out"));
        File[] logs = dir.listFiles();
        assertNotNull(logs);
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log.contains("EXCEPTION:finalize() timed out"));
        assertTrue(log.contains("STACK_TRACE:java.util.concurrent.TimeoutException"));
    }

    @Test
    public void logLinesReachTheLogFileWhichTheNextStartSendsAndKeepsWhenTheLogHostFails() throws Exception {
        AppRunner runner = AppRunner.start();
        // The app last saved its log a minute ago, so this error line goes to the file at once.
        SharedPreferencesHelper.getInstance().put("user", "last_save_time_1", System.currentTimeMillis() - 61000);
        Logger.error("CrashLogTest", "order sync failed");
        File log = new File(LogHelper.logDir, "jiedian_log_1.txt");
        assertTrue(AppRunner.waitFor(() -> log.length() > 0, 5000));

        // The next start on Wi-Fi sends it; the log host is outside this machine, so the upload
        // fails, leaving its zip, and the log stays pending (not renamed to .log).
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager network = (ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(network).setActiveNetworkInfo(wifi);
        SharedPreferencesHelper.getInstance().put("settings", "user_agreement", true);
        runner.launch();
        File zip = new File(LogHelper.logDir, "jiedian_log_1.zip");
        assertTrue(AppRunner.waitFor(() -> zip.exists() && !UploadManager.getInstance().uploading, 15000));
        assertTrue(log.exists());
        assertTrue(new String(Files.readAllBytes(log.toPath()), java.nio.charset.StandardCharsets.UTF_8)
                .contains("order sync failed"));
    }
}
