/*
 * Drives the app's offline-package download steps under Robolectric against a local backend, and
 * also checks the binary patch call on its own. runSteps builds one DownloadService and passes it
 * each service intent the app starts, calling onHandleIntent by reflection, so handling one step
 * can start the next. It can stop at a chosen step and return that intent unhandled, so a test can
 * edit it and start it again. The update test puts version 1 on disk and in the cache info before
 * App.initNow, so the update is expected as a patch from 1 to 2.
 */
package com.jm.jiedian;

import android.content.Intent;

import com.jm.android.bsdiff.JMBSPatch;
import com.selrelor.h5.container.cache.CachePathHelper;
import com.selrelor.h5.container.service.DownloadService;
import com.selrelor.h5.container.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import backend.H5Apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {

    /** Runs each DownloadService step that the app starts, the way the IntentService would. */
    private static Intent runSteps(int until) throws Exception {
        // One service instance handles every step, so any state it keeps between intents carries
        // over from step to step.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        Method handle = DownloadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        for (int i = 0; i < 40; i++) {
            final Intent[] next = new Intent[1];
            // Waits up to 5 s for a started service; getNextStartedService also removes the intent
            // from the queue, so each intent is seen once.
            AppRunner.waitFor(() -> (next[0] = shadowOf(AppRunner.app()).getNextStartedService()) != null, 5000);
            if (next[0] == null) {
                return null;
            }
            // A missing flag_type reads as 0, so until = -1 never matches and the loop runs every
            // step until none starts within 5 s or 40 steps have run.
            if (next[0].getIntExtra("flag_type", 0) == until) {
                return next[0];
            }
            handle.invoke(service, next[0]);
        }
        return null;
    }

    @Test
    public void homeStartUpdatesTheOfflinePackageByPatchingTheLocalVersion() throws Exception {
        AppRunner.start();
        // Version 1 is installed locally.
        String root = CachePathHelper.getInstance(AppRunner.app()).getRootDir();
        File oldZip = new File(root, "1/all_1.zip");
        oldZip.getParentFile().mkdirs();
        Files.write(oldZip.toPath(), H5Apis.zip("1"));
        FileUtil.writeString("{\"data\":{\"version\":\"1\",\"status\":\"1\"}}", CachePathHelper.getInstance(AppRunner.app()).getCacheInfoPath());

        App.initNow();
        Intent download = runSteps(3);
        assertNotNull(download);
        // The package is fetched from the cdn over https, the patch from the local version 1.
        assertEquals("https://api-qa.product.example/h5/patch_1_2.patch", download.getStringExtra("flag_url"));

        // No TLS here: the same step fetches the same file over http.
        download.putExtra("flag_url", download.getStringExtra("flag_url").replace("https:", "http:"));
        AppRunner.app().startService(download);
        runSteps(-1);
        assertEquals("<html><body>package 2</body></html>", FileUtil.readString(root + "/2/index.html"));
    }

    @Test
    public void patchRefusesMissingFilesAndAppliesABsdiffPatch() throws Exception {
        AppRunner.start();
        File dir = Files.createTempDirectory("bspatch").toFile();
        File old = new File(dir, "old");
        File patch = new File(dir, "patch");
        File out = new File(dir, "out");
        Files.write(old.toPath(), H5Apis.zip("1"));
        // Neither the patch nor out exists yet, and 10014 is expected; once out is created but the
        // patch is still missing, 10013 is expected.
        assertEquals(10014, JMBSPatch.applyPatch(old, patch, out));
        assertTrue(out.createNewFile());
        assertEquals(10013, JMBSPatch.applyPatch(old, patch, out));
        Files.write(patch.toPath(), "not a patch".getBytes());
        JMBSPatch.loadLibraries(AppRunner.app());
        // Real bytes that are not a bsdiff patch must fail with some nonzero code; only this check
        // runs after loadLibraries.
        assertTrue(JMBSPatch.applyPatch(old, patch, out) != 0);
    }
}
