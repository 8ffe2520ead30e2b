// TEMPORARY dev scaffold of wt-scan, NOT to be committed: home is brought in by another helper.
package com.jm.jiedian.activities.home;

import android.content.Context;

public class HomeActivity extends android.app.Activity {
    public static void logout(Context context) {
    }
}
