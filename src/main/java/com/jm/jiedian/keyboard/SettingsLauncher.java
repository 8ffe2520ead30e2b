package com.jm.jiedian.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system settings pages the app points the user to.
 */
public class SettingsLauncher {

    /**
     * The app's notification settings.
     */
    public static void openNotificationSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }
}
