/*
 * Applies a binary patch to a file through a native routine, after loading the two native
 * libraries that routine depends on; loadLibraries is expected to run before applyPatch.
 */
package com.jm.android.bsdiff;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

import java.io.File;

public class JMBSPatch {

    private native static int patch(String old_file_path, String patch_file_path, String new_file_path);

    /**
     * With a context the libraries load through ReLinker, otherwise through System.loadLibrary;
     * bz2 comes before bsdiff in both paths.
     */
    public static void loadLibraries(Context context) {
        if (context != null) {
            ReLinker.loadLibrary(context, "bz2");
            ReLinker.loadLibrary(context, "bsdiff");
        } else {
            System.loadLibrary("bz2");
            System.loadLibrary("bsdiff");
        }
    }

    /**
     * Checks old, then output, then patch, returning 10012, 10014 or 10013 for the first one that
     * is null or absent; the output file must already exist. Otherwise returns the native patch
     * result.
     */
    public static int applyPatch(File old, File patch, File output) {
        int result;
        if (old == null || !old.exists()) {
            result = 10012;
        } else if (output == null || !output.exists()) {
            result = 10014;
        } else if (patch == null || !patch.exists()) {
            result = 10013;
        } else {
            result = patch(old.getAbsolutePath(), patch.getAbsolutePath(), output.getAbsolutePath());
            if (result == 0) {
                result = 0;
            }
        }
        return result;
    }


}
