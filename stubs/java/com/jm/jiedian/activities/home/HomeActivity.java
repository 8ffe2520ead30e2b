// TEMPORARY scaffold of branch wt-scan, standing in for the real class (src/main/java) that branch wt-home
// brings into the build: DELETE this file when merging wt-home. It only lets the scan screen build without it.
package com.jm.jiedian.activities.home;

import android.content.Context;

public class HomeActivity extends android.app.Activity {
    public static void logout(Context context) {
    }
}
