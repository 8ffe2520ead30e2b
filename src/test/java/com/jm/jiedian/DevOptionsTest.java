package com.jm.jiedian;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jm.jiedian.activities.DeveloperOptionsActivity;
import com.jm.jiedian.activities.zxing.QrCodeActivity;
import com.jm.jiedian.widget.SetItemLayout;
import com.selrelor.baselib.Constant;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.tools.DnsResolver;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.userconfig.UserConfigTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The developer options from the scan page's title: each switch is kept in the settings and acts
 * where the app reads it. The main looper's clock is never moved on, so the exit countdown that a
 * change starts shows its first second and never ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class DevOptionsTest {

    /** The flags live in static fields for the whole test run: back to the app's defaults. */
    @After
    public void defaults() {
        Constant.STATISTICS.ENABLE_POLL_BORROW = true;
        DnsResolver.setResolverMode("0");
    }

    @Test
    public void switchesAreKeptInSettingsAndActWhereTheAppReadsThem() {
        QrCodeActivity scan = ScanTest.openScan("sharepower://page/qrcode?action=borrow", "13800138024");
        for (int i = 0; i < 4; i++) {
            scan.barTitleView.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        Activity options = new AppRunner().next(2000);
        assertTrue(options instanceof DeveloperOptionsActivity);
        SharedPreferencesHelper settings = SharedPreferencesHelper.getInstance();

        // HTTP DNS: with the server's Tencent choice, hosts resolve through it until switched off.
        UserConfigTools.setTypeDns("1");
        assertEquals("127.0.0.1", DnsResolver.resolveHost("localhost"));
        flip(options, "是否开启HttpDns");
        assertEquals(false, settings.get("settings", "dns_enable", true));
        assertEquals("", DnsResolver.resolveHost("localhost"));

        // Borrow polling: the wait screen reads the flag; the change restarts the app.
        flip(options, "是否开启借电轮询");
        assertEquals(false, settings.get("settings", "poll_borrow", true));
        assertFalse(Constant.STATISTICS.ENABLE_POLL_BORROW);
        assertEquals("环境已变更,正在退出APP:5s", ShadowToast.getTextOfLatestToast());

        // Environment: the choice is kept for the next start, and the user is logged out.
        assertFalse(DataManager.getInstance().accessToken.isEmpty());
        row(options, "后台环境").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(7);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(7, settings.get("settings", "environment", 1));
        assertEquals("TX环境", ((TextView) row(options, "后台环境").findViewById(R.id.sub_title)).getText().toString());
        assertEquals("", settings.get("user", "access_token", ""));
    }

    static SetItemLayout row(Activity options, String title) {
        ViewGroup container = options.findViewById(R.id.set_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof SetItemLayout
                    && title.equals(((TextView) child.findViewById(R.id.item_name)).getText().toString())) {
                return (SetItemLayout) child;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static void flip(Activity options, String title) {
        SetItemLayout row = row(options, title);
        assertNotNull(row);
        row.callSwitchClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
