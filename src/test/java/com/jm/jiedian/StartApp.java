package com.jm.jiedian;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: boots the app from its manifest with the backend stand-in, opens the
 * launcher and follows the screens that the app opens by itself, printing what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        AppRunner runner = AppRunner.start();
        Activity screen = runner.launch();
        while (screen != null) {
            System.out.println("SCREEN " + AppRunner.describe(screen));
            screen = runner.next(Long.getLong("start.wait", 8000));
        }
        AppRunner.backend().stop();
    }
}
