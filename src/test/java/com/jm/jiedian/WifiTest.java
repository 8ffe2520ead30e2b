/*
 * Robolectric tests of the Wi-Fi feature: each test starts an AppRunner, logs in on the home
 * screen, then fakes the radio through the shadowed WifiManager and ConnectivityManager and sends
 * the broadcasts the system would send. Scan results, saved configurations, connection info and
 * the active network are all set through the static helpers below, which idle the main looper so
 * receivers run before the test continues. Passwords are shared beforehand through the app's own
 * WifiApi, and what the app reports is checked on the backend through WifiApis. Other helpers read
 * the UI back: list rows, the password dialog fragment and shown dialogs by their text.
 */
package com.jm.jiedian;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import androidx.test.platform.app.InstrumentationRegistry;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jm.jiedian.activities.home.HomeActivity;
import com.jm.jiedian.activities.wifi.ShowPushService;
import com.jm.jiedian.activities.wifi.ToWifiMainActivity;
import com.jm.jiedian.activities.wifi.WiFiMainActivity;
import com.jm.jiedian.activities.wifi.WifiCheckService;
import com.jm.jiedian.activities.wifi.api.WifiApi;
import com.jm.jiedian.activities.wifi.dialog.WiFiSubmitDialog;
import com.jm.jiedian.activities.wifi.util.WifiPasswordEncryptor;
import com.jm.jiedian.pojo.WiFiItemInfo;
import com.jm.jiedian.widget.RipplingView;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.router.RouteBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.WifiApis;

import static com.jm.jiedian.AppRunner.app;
import static com.jm.jiedian.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {

    /**
     * Shared under the SSID Cafe by the first and third tests before they scan.
     */
    static final String CAFE = "02:00:00:00:00:01";
    /**
     * Scanned but never shared, so it is listed among the locked networks.
     */
    static final String NEIGHBOUR = "02:00:00:00:00:05";
    /**
     * Not shared beforehand; the second test shares it by typing its password, and the backend
     * record is looked up by this BSSID.
     */
    static final String SHARED_NEIGHBOUR = "02:00:00:00:00:15";

    @Test
    public void homePanelOpensTheListWithTheSharedPasswordAndConnectsWithIt() {
        AppRunner runner = AppRunner.start();
        HomeActivity home = loggedInHome(runner, "13800005001");
        share(home, CAFE, "Cafe", "cafe1234");
        // Six results: Cafe under two BSSIDs, secured Home and Neighbour, Open with no security
        // flags and one with an empty SSID; the list below shows Cafe once and the empty SSID not
        // at all.
        scan(ap("Cafe", CAFE, "[WPA2-PSK-CCMP][ESS]", -40), ap("Cafe", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -70),
                ap("Home", "02:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -50), ap("Open", "02:00:00:00:00:04", "[ESS]", -60),
                ap("Neighbour", NEIGHBOUR, "[WPA2-PSK-CCMP][ESS]", -55), ap("", "02:00:00:00:00:06", "[ESS]", -30));
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Home\"";
        // A saved configuration for Home; the list still files Home under the locked header.
        wifi().addNetwork(saved);

        HomeTest.click(home.findViewById(R.id.toolbar_right_title));
        WiFiMainActivity main = (WiFiMainActivity) runner.next(5000);
        assertNotNull(main);
        // The page first sees a disconnection that carries no SSID.
        networkState(NetworkInfo.DetailedState.DISCONNECTED, null);
        RecyclerView list = main.findViewById(R.id.rc_wifi_list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 6, 10000));
        // Two section headers plus four networks make the six rows: Cafe alone under the
        // connectable header, then Home, Neighbour and Open under the locked one.
        assertEquals("可连接WiFi|Cafe|未解锁WiFi|Home|Neighbour|Open", rows(list));
        // One free hotspot is counted, Cafe being the only shared network in the scan.
        assertEquals("1\n附近免费热点数", ((RipplingView) main.findViewById(R.id.wifi_rippling_view)).getText());

        // The shared password is decrypted for the system's network configuration.
        HomeTest.click(row(list, 1));
        WifiConfiguration joined = configured("Cafe");
        // WifiConfiguration keeps a passphrase inside double quotes, so cafe1234 appears as
        // "cafe1234" after the shared value has been decrypted.
        assertEquals("\"cafe1234\"", joined.preSharedKey);

        // The system reports the connection; 2 s later the app reports it with the shared entry.
        connectedTo("Cafe", CAFE, joined.networkId);
        // Moves the main looper's clock 2 seconds ahead, so the delayed report runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitFor(() -> !WifiApis.summaries(AppRunner.backend()).isEmpty(), 5000));
        JSONObject summary = WifiApis.summaries(AppRunner.backend()).get(0);
        // Three fields joined into one string so one assertion checks them: the BSSID, status 1
        // and the same pwd the server holds for the shared entry.
        assertEquals(CAFE + " 1 " + WifiApis.shared(AppRunner.backend(), CAFE).getString("pwd"),
                summary.getString("bssid") + " " + summary.getString("status") + " " + summary.getString("pwd"));
        // Once connected the ripple shows the SSID instead of the hotspot count.
        assertEquals("Cafe", ((RipplingView) main.findViewById(R.id.wifi_rippling_view)).getText());
    }

    @Test
    public void aTypedPasswordIsRefusedWhenEmptyThenConnectsAndIsSharedEncrypted() {
        AppRunner runner = AppRunner.start();
        HomeActivity home = loggedInHome(runner, "13800005002");
        scan(ap("Neighbour", SHARED_NEIGHBOUR, "[WPA2-PSK-CCMP][ESS]", -55));
        HomeTest.click(home.findViewById(R.id.toolbar_right_title));
        WiFiMainActivity main = (WiFiMainActivity) runner.next(5000);
        networkState(NetworkInfo.DetailedState.DISCONNECTED, null);
        RecyclerView list = main.findViewById(R.id.rc_wifi_list);
        // One header and the one scanned network.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2, 10000));

        HomeTest.click(row(list, 1));
        // An unshared network opens the password dialog, found among the activity's fragments.
        WiFiSubmitDialog dialog = submitDialog(main);
        View content = dialog.getView();
        assertEquals("Neighbour", ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
        HomeTest.click(content.findViewById(R.id.btn_sure));
        assertEquals("请输入WiFi密码", ShadowToast.getTextOfLatestToast());
        // An empty password is refused with a toast and the dialog stays added.
        assertTrue(dialog.isAdded());

        ((EditText) content.findViewById(R.id.et_password)).setText("nb-pass-9");
        HomeTest.click(content.findViewById(R.id.btn_sure));
        WifiConfiguration joined = configured("Neighbour");
        assertEquals("\"nb-pass-9\"", joined.preSharedKey);
        connectedTo("Neighbour", SHARED_NEIGHBOUR, joined.networkId);
        // Three seconds, more than the two the first test's report needed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(waitFor(() -> WifiApis.shared(AppRunner.backend(), SHARED_NEIGHBOUR) != null, 5000));
        JSONObject shared = WifiApis.shared(AppRunner.backend(), SHARED_NEIGHBOUR);
        // The server keeps the password encrypted: not the plain text, yet decryptPassword with
        // the stored key_index gives it back.
        assertNotEquals("nb-pass-9", shared.getString("pwd"));
        assertEquals("nb-pass-9", WifiPasswordEncryptor.decryptPassword(shared.getString("pwd"), shared.getString("key_index")));
    }

    @Test
    public void leavingWifiNearASharedNetworkNotifiesAndTheNotificationOpensTheList() {
        AppRunner runner = AppRunner.start();
        HomeActivity home = loggedInHome(runner, "13800005003");
        share(home, CAFE, "Cafe", "cafe1234");
        scan(ap("Cafe", CAFE, "[WPA2-PSK-CCMP][ESS]", -40));

        // Connected to Wi-Fi: the receiver starts the service that waits for the mobile network.
        connectivity(ConnectivityManager.TYPE_WIFI, "WIFI");
        // Robolectric records services started on the application instead of running them, so each
        // one is taken from the record and run by hand with create and startCommand.
        Intent waiting = startedService(ShowPushService.class);
        Robolectric.buildService(ShowPushService.class, waiting).create().startCommand(0, 1);
        // This lookup finds no check service on Wi-Fi and drains the record, so the lookup after
        // the switch to mobile sees only later starts.
        assertEquals(null, startedService(WifiCheckService.class));

        // On the mobile network it starts the check, which finds the shared network and notifies.
        connectivity(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        Intent check = startedService(WifiCheckService.class);
        assertNotNull(check);
        Robolectric.buildService(WifiCheckService.class, check).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The check posts under id 1024; polled for up to 10000 while it finds the shared network.
        assertTrue(waitFor(() -> shadowOf(notifications).getNotification(1024) != null, 10000));
        Notification notification = shadowOf(notifications).getNotification(1024);
        assertEquals("附近有可连接的免费WiFi，点击查看>>", shadowOf(notification).getContentText().toString());

        // The notification's saved intent is opened as a tap would open it; ToWifiMainActivity
        // then starts the list.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(runner.open(tapped) instanceof ToWifiMainActivity);
        assertTrue(runner.next(5000) instanceof WiFiMainActivity);
    }

    @Test
    public void backFromABorrowResultShowsTheHomeWifiDialogWhichOpensTheList() {
        AppRunner runner = AppRunner.start();
        HomeActivity home = loggedInHome(runner, "13800005004");
        // An open order gives the borrow result page a real order_id.
        String orderId = AppRunner.backend().orders.open(com.selrelor.baselib.DataManager.getInstance().uid,
                "D500", "1", "type_c").getString("order_id");
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        RouteBuilder.create("sharepower://page/borrow_result?order_id=" + orderId + "&pop_root=1").open(home);
        // The home screen's pause, new intent and resume are driven by hand, in the order the
        // system calls them when the result covers it and back returns to it.
        instrumentation.callActivityOnPause(home);
        Activity result = runner.next(5000);
        assertNotNull(result);
        result.onBackPressed();
        // Back from the result starts HomeActivity anew rather than only finishing.
        Intent backHome = shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), backHome.getComponent().getClassName());
        instrumentation.callActivityOnNewIntent(home, backHome);
        instrumentation.callActivityOnResume(home);

        // The resumed home screen shows the free Wi-Fi dialog, matched by its text across all
        // shown dialogs.
        Dialog dialog = shownDialog("附近有可连接的免费WiFi，连接后不耗流量");
        TextView connect = dialog.findViewById(R.id.ok_btn_tv);
        assertEquals("去连接", connect.getText().toString());
        HomeTest.click(connect);
        assertTrue(runner.next(5000) instanceof WiFiMainActivity);
    }

    // ---- helpers ----

    static HomeActivity loggedInHome(AppRunner runner, String mobile) {
        HomeActivity home = HomeTest.openHome(runner);
        ProfileTest.login(home, mobile);
        return home;
    }

    /** Shares a password through the app's own api, as another visitor's app did before. */
    static void share(Activity activity, String bssid, String ssid, String password) {
        // The one-element array lets the anonymous listener raise a flag; onError leaves it false,
        // so the wait times out and the assertion fails.
        WiFiItemInfo info = new WiFiItemInfo();
        info.bssid = bssid;
        info.ssid = ssid;
        info.pwd = password;
        final boolean[] done = new boolean[1];
        WifiApi.addWifiInfo(activity, "sharepower://page/wifi_main", info, false, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                done[0] = true;
            }

            @Override
            public void onError(int code, ErrorResponseEntity error) {
            }
        });
        assertTrue(waitFor(() -> done[0], 5000));
    }

    /** The next start of the service, skipping others (the WebSocket's); null if none. */
    static Intent startedService(Class<?> type) {
        // Each getNextStartedService call removes one intent from the record, so starts of other
        // services before the match are dropped, and a miss empties the record.
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    static ScanResult ap(String ssid, String bssid, String capabilities, int level) {
        // 2412 MHz is channel 1 of the 2.4 GHz band; level is in dBm, so -40 is stronger than -70.
        return ShadowScanResult.newInstance(ssid, bssid, capabilities, level, 2412);
    }

    static void scan(ScanResult... results) {
        // Sets the whole scan list; a later call does not add to an earlier one.
        shadowOf(wifi()).setScanResults(new ArrayList<>(Arrays.asList(results)));
    }

    static WifiConfiguration configured(String ssid) {
        for (WifiConfiguration configuration : wifi().getConfiguredNetworks()) {
            // Configured SSIDs carry double quotes, so Cafe is matched as "Cafe".
            if (("\"" + ssid + "\"").equals(configuration.SSID)) {
                return configuration;
            }
        }
        // A miss fails the test naming the SSID instead of returning null.
        throw new AssertionError("no configuration for " + ssid);
    }

    /** The radio's network state broadcast, as the system sends it. */
    static void networkState(NetworkInfo.DetailedState state, String ssid) {
        // Only CONNECTED maps to State.CONNECTED; every other detailed state is reported as
        // DISCONNECTED.
        boolean connected = state == NetworkInfo.DetailedState.CONNECTED;
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        if (ssid != null) {
            // The SSID goes into the extra info quoted, as in configurations.
            info.setExtraInfo("\"" + ssid + "\"");
        }
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
        app().sendBroadcast(intent);
        // Idling runs the receivers before returning, so callers can assert on their effects at
        // once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The radio joined the network: the connection info and the broadcast. */
    static void connectedTo(String ssid, String bssid, int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setNetworkId(networkId);
        // Connection info is set before the broadcast, so a receiver reading it from WifiManager
        // sees the new network.
        shadowOf(wifi()).setConnectionInfo(info);
        networkState(NetworkInfo.DetailedState.CONNECTED, ssid);
    }

    /** The active network changes to type, and the system's connectivity broadcast goes out. */
    static void connectivity(int type, String typeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        // ShadowNetworkInfo.newInstance takes no type name, so the field is set directly;
        // otherwise getTypeName would not give WIFI or MOBILE.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network changes before the broadcast, for receivers that ask
        // ConnectivityManager rather than read the extra.
        shadowOf(manager).setActiveNetworkInfo(info);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView title = row.findViewById(R.id.tv_title);
            // A row without tv_title falls back to tv_name; names join with "|", so header, Cafe,
            // header gives three names and two separators.
            names.add((title != null ? title : (TextView) row.findViewById(R.id.tv_name)).getText().toString());
        }
        return String.join("|", names);
    }

    static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080×1920 binds the view holders; without a layout pass the
        // lookup below finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static WiFiSubmitDialog submitDialog(WiFiMainActivity main) {
        // Idling first lets a pending fragment transaction add the dialog before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WiFiSubmitDialog) {
                return (WiFiSubmitDialog) fragment;
            }
        }
        throw new AssertionError("no password dialog");
    }

    static Dialog shownDialog(String text) {
        final Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // A later matching dialog overwrites an earlier one, so the last match in the list
                // is returned.
                if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        }, 5000);
        // If the wait ran out, this fails naming the text searched for.
        assertNotNull("dialog showing " + text, found[0]);
        return found[0];
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            // Depth first: each TextView's text, buttons and fields included, followed by '|', so
            // a title A above a button B gives A|B|.
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
