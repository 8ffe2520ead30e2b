/*
 * Launcher shortcut entry that goes full screen, starts SplashActivity with no extras for the
 * normal start-up path, then finishes so it leaves no screen of its own in the back stack.
 */
package com.jm.jiedian.activities.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.jm.jiedian.activities.splash.SplashActivity;

public class ShortCutBatteryNearbyActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }
}
