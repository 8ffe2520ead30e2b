/*
 * Launcher shortcut entry that starts SplashActivity with a borrow-mode QR route as its push link,
 * then finishes itself.
 */
package com.jm.jiedian.activities.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.jm.jiedian.activities.splash.SplashActivity;

public class ShortCutScanBorrowActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = new Intent(this, SplashActivity.class);
        // SplashActivity reads this extra in getPushUrl: if splash is not the task root it opens
        // the route at once, otherwise the route reaches home as to_schema when the countdown
        // ends.
        intent.putExtra("jumeipushkey", "sharepower://page/qrcode?action=borrow");
        startActivity(intent);
        finish();
    }
}
