/*
 * Checks how outside entries reach the app when it is not running: each entry activity starts
 * SplashActivity and hands the target on as an extra. A deep link passes its URI under "uri", and
 * the scan shortcut passes the scan route under "jumeipushkey".
 */
package com.jm.jiedian;

import android.content.Intent;
import android.net.Uri;

import com.jm.jiedian.activities.deeplink.DeepLink;
import com.jm.jiedian.activities.shortcut.ShortCutScanBorrowActivity;
import com.jm.jiedian.activities.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    @Test
    public void deepLinkWhileTheAppIsNotRunningGoesThroughTheSplashWithTheLink() {
        AppRunner runner = AppRunner.start();
        Uri link = Uri.parse("sharepower://page/my_order");
        runner.open(new Intent(Intent.ACTION_VIEW, link).setClass(AppRunner.app(), DeepLink.class));
        // The application shadow records the intent the entry activity started, which is how the
        // forward to the splash screen is seen.
        Intent started = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getParcelableExtra("uri"));
    }

    @Test
    public void scanShortcutOpensTheAppWithTheScanPage() {
        AppRunner runner = AppRunner.start();
        runner.open(new Intent(AppRunner.app(), ShortCutScanBorrowActivity.class));
        Intent started = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // The shortcut always carries the borrow scan route, the same route the scan page is
        // opened with elsewhere.
        assertEquals("sharepower://page/qrcode?action=borrow", started.getStringExtra("jumeipushkey"));
    }
}
