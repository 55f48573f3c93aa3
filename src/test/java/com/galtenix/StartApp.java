/*
 * Launches the splash screen, prints its class and the server base URL, waits 2.3 s, then prints
 * the class of the activity the splash started, or "none".
 */
package com.galtenix;

import android.content.Intent;

import com.galtenix.ui.activity.YunSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the stub server, then the launcher, printing the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        YunSplashActivity splash = Robolectric.buildActivity(YunSplashActivity.class).setup().get();
        System.out.println("Started " + splash.getLocalClassName() + ", server at " + com.galtenix.base.ApiClient.getBaseUrl());
        Thread.sleep(2300);
        // getNextStartedActivity gives null when the splash has started nothing, which is the
        // "none" case.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Screen reached: " + (next == null ? "none" : next.getComponent().getClassName()));
    }
}
