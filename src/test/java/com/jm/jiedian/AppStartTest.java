/*
 * Checks that the app boots under Robolectric: the Application is the app's App class, its static
 * context is set, and the manifest's launcher opens SplashActivity. It also checks that a route
 * url opens its screen with the query value decoded and injected into the activity's field.
 */
package com.jm.jiedian;

import android.app.Activity;
import android.content.Intent;

import com.jm.jiedian.activities.splash.SplashActivity;
import com.selrelor.baselib.router.RouteBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appBootsIntoTheLauncherSplash() {
        AppRunner runner = AppRunner.start();
        assertTrue(AppRunner.app() instanceof App);
        // DelegateManager drove App's onCreateDelegate.
        assertSame(AppRunner.app(), App.sContenxt);
        Activity screen = runner.launch();
        assertTrue(screen instanceof SplashActivity);
    }

    @Test
    public void routeOpensItsScreenWithTheUrlParametersInjected() throws Exception {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        RouteBuilder.create("sharepower://page/splash?from_deep_link_url=sharepower%3A%2F%2Fpage%2Fhome").open(splash);
        // The router only starts the activity, so the test takes the started intent and opens it
        // itself.
        Intent started = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertNotNull(started);
        Activity opened = runner.open(started);
        assertTrue(opened instanceof SplashActivity);
        java.lang.reflect.Field arg = SplashActivity.class.getDeclaredField("from_deep_link_url");
        arg.setAccessible(true);
        assertEquals("sharepower://page/home", arg.get(opened));
    }
}
