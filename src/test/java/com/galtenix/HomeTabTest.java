/*
 * Robolectric tests cover the home screen: the banner's automatic turning and page taps, the
 * rolling text line, and how the ship-goods button routes by verification status. home() builds
 * HomeActivity and runs only work that is due now, and idle() advances the main looper's clock so
 * timed posts fire under control. The second test moves the signed-in user through the statuses by
 * submitting personal, then company verification through AuthApi, and waits for the server to hold
 * each record before tapping again.
 */
package com.galtenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenix.api.AuthApi;
import com.galtenix.ui.activity.MineDeliverGoodsActivity;
import com.galtenix.ui.activity.PersonAuthActivity;
import com.galtenix.widget.dialog.MessageDialog;
import com.loanhome.antsuyong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppTest {

    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // idle(0) runs only work already due, so the banner's timing is measured from this point.
        idle(0);
        return home;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void bannerTurnsAndTapsToastIndexRollingTextShowsLine() throws Exception {
        signIn();
        HomeActivity home = home();
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        // At 1900 ms the banner still shows page 0, and by 2100 ms it is on page 1, which puts its
        // turn between those two bounds.
        idle(1900);
        assertEquals(0, pager.getCurrentItem());
        idle(200);
        assertEquals(1, pager.getCurrentItem());
        // The current page is the child laid out one pager width from the left; tapping it must
        // toast its index, "1".
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getWidth()) {
                page.performClick();
            }
        }
        assertEquals("1", ShadowToast.getTextOfLatestToast());
        assertEquals("黄先生5分钟前发起了一笔订单", ((TextView) home.findViewById(R.id.vrt)).getText().toString());
    }

    @Test
    public void shipGoodsFollowsAuthStatus() throws Exception {
        final String user = signIn();
        final HomeActivity home = home();
        View ship = home.findViewById(R.id.btn_deliver_goods);
        ship.performClick();
        // The tap first has to fetch the status, so the dialog appears asynchronously and is
        // polled for.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof MessageDialog;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("立即认证", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // With no verification at all, the positive button opens the personal verification screen.
        assertEquals(PersonAuthActivity.class.getName(), next(home));

        // With only the personal record stored, the button shows the in-progress toast instead of
        // navigating.
        AuthApi.getInstance().submitPersonalAuth("张三", "110101199003070012", "front", "back", null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.personalAuth(user) != null;
            }
        });
        ship.performClick();
        awaitToast("用户在认证中...");

        // With both records stored, the button must open the delivery screen; the launch follows
        // an asynchronous status fetch, so it is polled.
        AuthApi.getInstance().submitCompanyAuth("运输公司", "深圳市南山区", "license", "facade", null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.companyAuth(user) != null;
            }
        });
        ship.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return MineDeliverGoodsActivity.class.getName().equals(next(home));
            }
        });
    }

    private static String next(Activity a) {
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started, which lets await poll it; each call consumes one
        // started intent.
        return i == null ? null : i.getComponent().getClassName();
    }
}
