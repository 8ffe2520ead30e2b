/*
 * Launcher shortcut entry that starts SplashActivity with a return-mode QR route as its push link,
 * then finishes itself.
 */
package com.jm.jiedian.activities.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.jm.jiedian.activities.splash.SplashActivity;

public class ShortCutScanReturnActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = new Intent(this, SplashActivity.class);
        // Read by SplashActivity.getPushUrl: it is opened at once when splash is not the task
        // root, or passed to home as to_schema when the countdown ends.
        intent.putExtra("jumeipushkey", "sharepower://page/qrcode?action=return");
        startActivity(intent);
        finish();
    }
}
