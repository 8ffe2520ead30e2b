/*
 * Exercises the launch screen under Robolectric: consent, launch ads, the countdown and skip, and
 * the hand-over to home. Each test prepares an install through NetworkTest, launches the splash
 * through AppRunner and then inspects the intents it starts. Time is moved on by idling the main
 * looper in 100 ms steps, so the countdown label and the hand-over can be checked one second at a
 * time. Ad tests first run a whole first start that saves the init config's launch ads and
 * preloads the video, then simulate a new process so the next launch reads them. Database work
 * runs on a joined background thread.
 */
package com.jm.jiedian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jm.jiedian.activities.WebViewActivity;
import com.jm.jiedian.activities.splash.SplashActivity;
import com.ksyun.media.player.KSYTextureView;
import com.lzh.nonview.router.Router;
import com.selrelor.baselib.db.JdDatabase;
import com.selrelor.baselib.entity.InitConfig;
import com.selrelor.baselib.entity.LaunchImage;
import com.jm.jiedian.ProxyCacheManager;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.userconfig.UserConfigTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch screen from the app's start: consent, the launch ads that the init config brought,
 * the countdown and skip, the log upload, and the hand-over to home (seen as the started intent).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Registered before each test and compared with the Router raw URI of every intent checked by
     * assertHome.
     */
    static final String HOME = "sharepower://page/home";

    @Before
    public void routeHome() {
        NetworkTest.routeStandIn(HOME);
        // Glide keeps its engine across tests, each of which has a new app.
        Glide.tearDown();
    }

    @Test
    public void firstStartAgreeingStoresConsentAndGoesHome() {
        // With false, consent is not yet given, so the launch shows the agreement dialog.
        NetworkTest.freshInstall(false);
        Activity splash = AppRunner.start().launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping the agree button must store user_agreement as true in the "settings" preferences
        // and go home.
        NetworkTest.findText(dialog.getWindow().getDecorView(), "同意并继续").performClick();
        assertEquals(true, SharedPreferencesHelper.getInstance().get("settings", "user_agreement", false));
        // A null link means home is opened without to_schema, because no ad was tapped.
        assertHome(NetworkTest.nextStarted(5000), null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartDecliningCloses() {
        NetworkTest.freshInstall(false);
        Activity splash = AppRunner.start().launch();
        NetworkTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意并退出").performClick();
        assertTrue(splash.isFinishing());
        // The read defaults to false, so this passes whether the flag was written as false or
        // never written.
        assertEquals(false, SharedPreferencesHelper.getInstance().get("settings", "user_agreement", false));
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());
    }

    @Test
    public void noAdShowsTheDefaultPageForASecond() {
        // With true, consent is already given and no launch ads are saved, so the default page
        // shows.
        NetworkTest.freshInstall(true);
        Activity splash = AppRunner.start().launch();
        // On the default page the countdown starts at 1 second, and the skip label stays hidden,
        // as the next line checks.
        assertTrue(AppRunner.waitFor(() -> jump(splash).getText().toString().equals("跳过 1"), 5000));
        assertEquals(View.GONE, jump(splash).getVisibility());
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());
        // One second, run as 10 looper steps of 100 ms, ends the default page.
        elapse(1);
        assertHome(NetworkTest.nextStarted(1000), null);
    }

    @Test
    public void imageAdShowsAndATapOpensItsLink() {
        AppRunner runner = firstStartWithInitConfig();
        Activity splash = runner.launch();
        ImageView image = splash.findViewById(R.id.splash_img);
        // The image loads asynchronously through Glide, so the test waits up to 10 s for a
        // drawable.
        assertTrue(AppRunner.waitFor(() -> image.getDrawable() != null, 10000));
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, player(splash).getVisibility());
        // An ad starts its countdown at 3 seconds.
        assertEquals("跳过 3", jump(splash).getText().toString());
        image.performClick();
        // Tapping the image starts home with the ad's link passed as to_schema.
        assertHome(NetworkTest.nextStarted(1000), "http://api-qa.product.example/static/event.html");
        // The showing is counted in the database, where the image's rule (once) reads it.
        assertTrue(AppRunner.waitFor(() -> showCount("1") == 1, 5000));
    }

    @Test
    public void videoAdPlaysOnTheStartAfterTheImage() {
        AppRunner runner = firstStartWithInitConfig();
        jump(launchWithAd(runner)).performClick();
        NetworkTest.nextStarted(1000);
        // Waiting until the showing is stored before the new process keeps the next launch from
        // reading an uncounted image.
        assertTrue(AppRunner.waitFor(() -> showCount("1") == 1, 5000));

        // The saved ads and cache remain, and the next launch starts over from them.
        NetworkTest.newProcess();
        Activity splash = runner.launch();
        KSYTextureView player = player(splash);
        // The video was preloaded into the proxy cache, so the player can become playable without
        // a live download.
        assertTrue(AppRunner.waitFor(() -> player.getVisibility() == View.VISIBLE && player.isPlayable(), 10000));
        assertEquals(View.GONE, splash.findViewById(R.id.splash_img).getVisibility());
        assertEquals("跳过 3", jump(splash).getText().toString());
    }

    @Test
    public void skipGoesHomeOnceWithoutTheAdLink() {
        Activity splash = launchWithAd(firstStartWithInitConfig());
        jump(splash).performClick();
        assertHome(NetworkTest.nextStarted(1000), null);
        // Five more seconds start nothing else, so the countdown does not also fire after a skip.
        elapse(5);
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());
    }

    @Test
    public void countdownEndGoesHomeOnce() {
        Activity splash = launchWithAd(firstStartWithInitConfig());
        elapse(1);
        // Each second lowers the label by one: 3, then 2, then 1.
        assertEquals("跳过 2", jump(splash).getText().toString());
        elapse(1);
        assertEquals("跳过 1", jump(splash).getText().toString());
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());
        // The third second ends the countdown and starts home, with no ad link.
        elapse(1);
        assertHome(NetworkTest.nextStarted(1000), null);
        // The finished countdown starts home only once.
        elapse(5);
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());
    }

    @Test
    public void startWhileTheAppRunsOpensThePushUrlAndCloses() {
        NetworkTest.freshInstall(true);
        AppRunner.start();
        Intent push = AppRunner.app().getPackageManager().getLaunchIntentForPackage(AppRunner.app().getPackageName());
        // The push extra carries a page URL, which the splash must open instead of going home.
        push.putExtra("jumeipushkey", NetworkTest.PAGE);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, push);
        // Not being the task root stands for the app already running, which makes the splash hand
        // the push URL to WebViewActivity and finish.
        shadowOf(controller.get()).setIsTaskRoot(false);
        // setup() runs the activity through create, start and resume in one call.
        controller.setup();
        assertTrue(controller.get().isFinishing());
        Intent started = NetworkTest.nextStarted(1000);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(NetworkTest.PAGE, started.getStringExtra("url"));
    }

    // ---- helpers ----

    /**
     * First start: consent, home (which loads the init config and saves its launch ads for the next
     * start, fetching the video through the proxy cache as HomePresenter does); then a new process.
     */
    private static AppRunner firstStartWithInitConfig() {
        NetworkTest.freshInstall(false);
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        NetworkTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并继续").performClick();
        assertHome(NetworkTest.nextStarted(5000), null);

        // Loads the init config that home would load, so that its launch ads can be saved here.
        InitConfig config = NetworkTest.fetchInitConfig(splash);
        List<LaunchImage> ads = config.launch_image;
        // Room refuses the main thread, so the save runs on a joined background thread.
        inBackground(() -> UserConfigTools.saveLaunchImages(ads));
        // Index 1 is the video ad, so the config must contain at least two launch images.
        LaunchImage video = ads.get(1);
        ProxyCacheManager.getInstance().preloadUrl(video.imageUrl);
        // Progress 100 means the video is fully cached, so the next start can play it.
        assertTrue(AppRunner.waitFor(() -> video.progress == 100, 10000));
        NetworkTest.newProcess();
        return runner;
    }

    /** The next start, once its ad counts down from 3. */
    private static Activity launchWithAd(AppRunner runner) {
        Activity splash = runner.launch();
        // A label of 3 shows that an ad, not the default page, was chosen.
        assertTrue(AppRunner.waitFor(() -> jump(splash).getText().toString().equals("跳过 3"), 10000));
        return splash;
    }

    private static int showCount(String id) {
        // A one-element array lets the lambda write a result; -1 remains if no saved image has the
        // id, and the last match wins if the id repeats.
        int[] count = {-1};
        inBackground(() -> {
            for (LaunchImage image : JdDatabase.getInstance().getSafeDao().getAll()) {
                if (image.id.equals(id)) {
                    count[0] = image.showCount;
                }
            }
        });
        return count[0];
    }

    /** Room refuses the main thread, which the test runs on. */
    private static void inBackground(Runnable work) {
        Thread thread = new Thread(work);
        thread.start();
        try {
            // join() waits for the work to end, so its writes are visible to the caller; an
            // interrupt is turned into an unchecked failure.
            thread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void elapse(int seconds) {
        // For example, elapse(3) runs 30 steps of 100 ms, which is 3 seconds of main-looper time.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void assertHome(Intent intent, String toSchema) {
        // String.valueOf turns a missing URI into "null", which fails the assertion instead of
        // throwing.
        assertEquals(HOME, String.valueOf(intent.getParcelableExtra(Router.RAW_URI)));
        assertEquals("splash", intent.getStringExtra("from"));
        assertEquals(toSchema, intent.getStringExtra("to_schema"));
        // getStringExtra returns null both for a missing extra and for a null value, so this also
        // requires the extra to be absent when no link is expected.
        assertFalse(intent.hasExtra("to_schema") && toSchema == null);
    }

    private static TextView jump(Activity splash) {
        return splash.findViewById(R.id.splash_jump);
    }

    private static KSYTextureView player(Activity splash) {
        return splash.findViewById(R.id.player_texture);
    }
}
