/*
 * Robolectric checks of where the splash screen leads after its delay. Without a signed-in user it
 * starts the login screen; after signIn it starts the home screen with four tabs. In both cases
 * the splash finishes itself.
 */
package com.galtenix;

import android.support.design.widget.TabLayout;

import com.galtenix.ui.activity.YunLoginActivity;
import com.galtenix.ui.activity.YunSplashActivity;
import com.loanhome.antsuyong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTest {

    /**
     * Sleeps 2.3 s of real time after setup so the splash's delayed move has passed before follow
     * looks for the activity it started.
     */
    private YunSplashActivity splashAfterDelay() throws Exception {
        YunSplashActivity splash = Robolectric.buildActivity(YunSplashActivity.class).setup().get();
        Thread.sleep(2300);
        return splash;
    }

    @Test
    public void opensLoginWithoutToken() throws Exception {
        YunSplashActivity splash = splashAfterDelay();
        follow(splash, YunLoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void opensHomeWithItsFourTabsWhenSignedIn() throws Exception {
        signIn();
        YunSplashActivity splash = splashAfterDelay();
        HomeActivity home = follow(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(4, ((TabLayout) home.findViewById(R.id.tl_home)).getTabCount());
    }
}
