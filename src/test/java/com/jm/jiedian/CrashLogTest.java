package com.jm.jiedian;

import com.selrelor.baselib.crash.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeoutException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
}
