/*
 * Exercises the home screen from the splash hand-over: its fragments and start-up calls, the map
 * of nearby stations, the list tab, the filter, the help list, first-run prompts, logout and the
 * navigation chooser. homeWithStations is the common set-up: it grants location before launching,
 * opens home, waits, then simulates a GPS fix and waits until five station markers are on the map.
 * Later steps read the map through the TextureMapView and reach the map fragment through the
 * support fragment manager. Taps go through a click helper that runs the main looper, and list
 * dialogs are read back as one string.
 */
package com.jm.jiedian;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.jm.jiedian.activities.aroundbattery.AroundBatteryActivity;
import com.jm.jiedian.activities.business.BusinessDetailActivity;
import com.jm.jiedian.activities.home.HomeActivity;
import com.jm.jiedian.activities.home.HomeMapFragment;
import com.jm.jiedian.activities.home.SelectionActivity;
import com.jm.jiedian.activities.home.map2.MapFilterConfig;
import com.jm.jiedian.activities.home.navigation.NavigationChooser;
import com.jm.jiedian.pojo.BusinessBean;
import com.jm.jiedian.websocket.WSActivityHelper;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.userconfig.UserConfigTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Launch with the privacy terms agreed, then the hand-over that splash makes to home. */
    static HomeActivity openHome(AppRunner runner) {
        SharedPreferencesHelper.getInstance().put("settings", "user_agreement", true);
        Activity splash = runner.launch();
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("from", "splash");
        RouteBuilder.create("sharepower://page/home").addExtras2(extras).open(splash);
        Activity screen = runner.next(5000);
        assertTrue("home opened", screen instanceof HomeActivity);
        return (HomeActivity) screen;
    }

    /** A tap, then the main looper runs, so the debounced buttons take the next tap too. */
    static void click(View view) {
        view.performClick();
        // Running the main looper after each tap lets any posted work, such as a debounce reset,
        // finish before the next tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The title and rows of the list dialog on top. */
    static String listDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The result is the title followed by each row, each row after a '|' separator; a title
        // with no text gives a string that starts with '|', as in the hotline test.
        StringBuilder out = new StringBuilder(((TextView) dialog.findViewById(R.id.title)).getText());
        android.widget.ListView rows = dialog.findViewById(R.id.listview_content);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            out.append('|').append(rows.getAdapter().getItem(i));
        }
        return out.toString();
    }

    static void grantLocation() {
        // Fine and coarse location plus external storage are granted on the application shadow
        // before home starts, so its permission checks pass.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void giveLocation(double lat, double lng) {
        LocationManager manager = (LocationManager) AppRunner.app().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix is stamped with the current time and a 5 m accuracy.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        // The shadow LocationManager delivers the fix to the listeners registered for the GPS
        // provider.
        shadowOf(manager).simulateLocation(location);
    }

    static HomeMapFragment mapFragment(HomeActivity home) {
        // The first HomeMapFragment among the activity's fragments is returned; none fails the
        // test.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeMapFragment) {
                return (HomeMapFragment) fragment;
            }
        }
        throw new AssertionError("no map fragment");
    }

    static AMap map(HomeActivity home) {
        return ((TextureMapView) home.findViewById(R.id.bmapView)).getMap();
    }

    /** Home located at the given place, with the stations around it on the map. */
    static HomeActivity homeWithStations(AppRunner runner) {
        grantLocation();
        HomeActivity home = openHome(runner);
        // The condition is never true, so this waits out the full 1500 ms before the fix is given,
        // while home starts up.
        AppRunner.waitFor(() -> false, 1500);
        giveLocation(39.9, 116.4);
        // Five markers are the stations around the given place; the wait is up to 10 seconds.
        assertTrue("markers shown", AppRunner.waitFor(() -> map(home).getMapScreenMarkers().size() == 5, 10000));
        return home;
    }

    @Test
    public void homeOpensWithItsFragmentsAndRunsTheBootstrap() {
        HomeActivity home = openHome(AppRunner.start());
        // Only fragments whose class is in the home package are counted, so fragments added from
        // elsewhere do not change the count of three.
        assertEquals(3, home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getName().startsWith("com.jm.jiedian.activities.home.")).count());
        // AppConfig.getInitConfig stored the signing auth, Route.GetRoute the socket url, and
        // YActivity.appIndexNotice on resume put the controls on the map.
        assertTrue(AppRunner.waitFor(() -> "1".equals(UserConfigTools.getAuth().ugen)
                && WSActivityHelper.WS_URL.startsWith("ws://")
                && home.findViewById(R.id.top_right_btn).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void mapShowsTheStationsNearTheUserAndTheCardOfTheOneTapped() {
        HomeActivity home = homeWithStations(AppRunner.start());
        Marker marker = map(home).getMapScreenMarkers().get(0);
        // The marker click is called on the fragment directly; the card then shows the station
        // stored as the marker's object.
        mapFragment(home).onMarkerClick(marker);
        View card = home.findViewById(R.id.layout_business);
        assertTrue(AppRunner.waitFor(() -> card.getVisibility() == View.VISIBLE, 10000));
        assertEquals(((BusinessBean) marker.getObject()).name, ((TextView) card.findViewById(R.id.name)).getText().toString());
        // Back closes the card first, then asks once more before leaving.
        home.onBackPressed();
        assertEquals(View.GONE, card.getVisibility());
        home.onBackPressed();
        // A short pause so the toast from the second back press is shown before it is read.
        AppRunner.waitFor(() -> false, 200);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearbyButtonOpensTheNearbyListAroundTheMapCenter() {
        AppRunner runner = AppRunner.start();
        HomeActivity home = homeWithStations(runner);
        click(home.findViewById(R.id.img_nearby));
        Activity nearby = runner.next(5000);
        assertTrue(nearby instanceof AroundBatteryActivity);
        RecyclerView list = nearby.findViewById(R.id.list);
        // The header plus the five stations that getBusinessListV2 detailed.
        assertTrue(AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 6, 10000));
    }

    @Test
    public void filterButtonOpensTheSelectionAndItsChoiceFiltersTheMap() {
        AppRunner runner = AppRunner.start();
        HomeActivity home = homeWithStations(runner);
        click(home.findViewById(R.id.screen));
        Activity selection = runner.next(8000);
        assertTrue("toast: " + ShadowToast.getTextOfLatestToast(), selection instanceof SelectionActivity);
        // Confirm sets the static filter flag and finishes the selection screen.
        click(selection.findViewById(R.id.confirm));
        assertTrue(MapFilterConfig.filterEnabled);
        assertTrue(selection.isFinishing());
        // Back on the map, the choice (every category) reloads the stations through YBusiness.search.
        mapFragment(home).onResume();
        assertTrue(!MapFilterConfig.filterEnabled);
        assertTrue(AppRunner.waitFor(() -> map(home).getMapScreenMarkers().size() == 5, 10000));
    }

    @Test
    public void listTabShowsTheStationsAndOpensTheDetailPage() {
        AppRunner runner = AppRunner.start();
        HomeActivity home = homeWithStations(runner);
        // After the switch the tab's list holds six items, a header and the five stations.
        home.switchTab(17);
        RecyclerView list = home.findViewById(R.id.list);
        assertTrue(AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 6, 10000));
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a phone size first; without it no holder would be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the first station, after the header at position 0.
        click(list.findViewHolderForAdapterPosition(1).itemView);
        Activity detail = runner.next(5000);
        assertTrue(detail instanceof BusinessDetailActivity);
        TextView name = detail.findViewById(R.id.bus_name);
        assertTrue(AppRunner.waitFor(() -> name.getText().toString().startsWith("街电网点"), 10000));
    }

    @Test
    public void hotlineShowsTheHelpList() {
        HomeActivity home = openHome(AppRunner.start());
        click(home.findViewById(R.id.hotline));
        assertEquals("|常见问题|使用说明|客服热线", listDialog());
    }

    @Test
    public void firstRunAsksForLocationAndNotifications() {
        // Notifications are turned off before launch so the first run finds them off and suggests
        // turning them on.
        NotificationManager notifications = (NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        HomeActivity home = openHome(AppRunner.start());
        assertTrue(AppRunner.waitFor(() -> AppRunner.describe(home).contains("建议开启通知"), 5000));
        // Only the first run asks.
        assertEquals(false, SharedPreferencesHelper.getInstance().get("settings", "user_permission_request", true));
    }

    @Test
    public void logoutFromHomeClearsTheLogin() {
        HomeActivity home = openHome(AppRunner.start());
        // A login is placed both in the settings and in DataManager, so logout is seen clearing
        // both.
        SharedPreferencesHelper.getInstance().put("user", "access_token", "at1");
        SharedPreferencesHelper.getInstance().put("user", "uid", "7");
        DataManager.getInstance().accessToken = "at1";
        HomeActivity.logout(home);
        assertEquals("", DataManager.getInstance().accessToken);
        // The stored token is removed, not just emptied: reading it with a null default gives
        // null.
        assertNull(SharedPreferencesHelper.getInstance().get("user", "access_token", null));
        assertEquals("", DataManager.getInstance().uid);
    }

    @Test
    public void navigationWithoutAMapAppOffersEachToInstall() {
        HomeActivity home = openHome(AppRunner.start());
        BusinessBean station = new BusinessBean();
        station.lat = "39.9";
        station.lng = "116.4";
        // With no map app installed, the chooser offers each known app to install under its own
        // title.
        NavigationChooser.showNavigationDialog(station, home, "");
        String shown = listDialog();
        assertTrue(shown, shown.startsWith("未安装地图，选择一个去安装|") && shown.contains("高德地图"));
    }

    @Test
    public void navigationOffersOnlyTheInstalledMapApp() {
        HomeActivity home = openHome(AppRunner.start());
        PackageInfo gaode = new PackageInfo();
        // Installing this package makes the chooser list only that app under the select-map title.
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(home.getPackageManager()).installPackage(gaode);
        BusinessBean station = new BusinessBean();
        station.lat = "39.9";
        station.lng = "116.4";
        NavigationChooser.showNavigationDialog(station, home, "");
        assertEquals(home.getString(R.string.nav_select_map) + "|高德地图", listDialog());
    }
}
