/*
 * Robolectric tests of AccountManager against the stub server and shadow Android objects set up by
 * AppTest. They cover the login flow, with listener messages and a session that survives a
 * simulated restart; the permission screen and how its replies reach the callback; and the routing
 * of posted events to handlers registered for every type or for one type. restart clears the
 * singleton field so the next getInstance builds a new manager, and note records the what of each
 * message delivered on the main looper.
 */
package com.galtenix;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galtenix.api.AccountManager;
import com.galtenix.ui.activity.YunLoginActivity;
import com.loanhome.antsuyong.R;
import com.starbaba.account.bean.UserInfo;
import com.starbaba.account.net.AccountNetController;
import com.starbaba.permission.PermissionActivity;
import com.starbaba.permission.callback.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /**
     * Each test gets a new application from Robolectric.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Calls getInstance each time, so tests reach the newest manager after restart or the reset
     * done by AppTest.
     */
    private static AccountManager am() {
        return AccountManager.getInstance();
    }

    /** A new manager reading the same preferences, as after a restart. */
    private static AccountManager restart() throws Exception {
        setStatic(AccountManager.class, "instance", null);
        return am();
    }

    /** A main-thread handler noting the what of each message it gets. */
    private static Handler note(final List<Integer> got) {
        // Messages reach these handlers only when the main looper is run, by await or by idle.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                got.add(m.what);
            }
        };
    }

    @Test
    public void loginKeepsSessionAndTellsListeners() throws Exception {
        // One list records type-1 messages and the other type-2 messages.
        final List<Integer> one = new ArrayList<>(), two = new ArrayList<>();
        am().addListenerForType(1, note(one));
        am().addListenerForType(2, note(two));
        final boolean[] called = {false};
        // Without a callback, the true flag here shows the toast with text R.string.ap.
        am().startLogin(null, true);
        assertEquals(app.getString(R.string.ap), ShadowToast.getTextOfLatestToast());
        am().startLogin(new AccountManager.SessionCallback() {
            public void onLoggedIn() {
                called[0] = true;
            }
        }, false);
        // The second call, with a callback and false, adds no toast.
        assertEquals(1, ShadowToast.shownToastCount());
        // Both calls started YunLoginActivity, taken in the order started.
        for (int i = 0; i < 2; i++) {
            assertEquals(YunLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // The account service refuses an empty openId
        am().login("", "1");
        // Waits until type-1 listeners are told of the refusal.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return one.contains(11002);
            }
        });
        assertFalse(am().isLoggedIn());
        // A prefix on a new phone number gives an openId not used before.
        am().login("o" + newPhone(), "1");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return called[0];
            }
        });
        // Each login attempt first sends 11000 to type-1 listeners, then 11002 for the refused one
        // and 11001 for the accepted one; type-2 listeners get none of these.
        assertEquals(Arrays.asList(11000, 11002, 11000, 11001), one);
        assertTrue(two.isEmpty());
        String token = am().getToken();
        UserInfo u = am().getUser();
        assertFalse(token.isEmpty());
        // The user id is a positive whole number with no leading zero.
        assertTrue(u.getUserId().matches("[1-9]\\d*"));
        // A new manager after restart returns the same token and user id, so the session is
        // stored.
        assertEquals(token, restart().getToken());
        assertEquals(u.getUserId(), am().getUser().getUserId());
        am().logout();
        // The first pass checks the current manager and the second a restarted one, so the
        // logged-out state is stored as well.
        for (int i = 0; i < 2; i++) {
            assertFalse(am().isLoggedIn());
            assertNull(am().getUser());
            restart();
        }
    }

    @Test
    public void requestPermissionsAsksTheUserAndAnswersTheReply() {
        // Records true for each grant and false for each denial, in order.
        final List<Boolean> granted = new ArrayList<>();
        PermissionCallback cb = new PermissionCallback() {
            public void onPermissionGranted(int code, String[] p) {
                granted.add(true);
            }

            public void onPermissionDenied(int code, String[] p) {
                granted.add(false);
            }
        };
        String[] p = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only storage is granted beforehand, so the camera permission still has to be asked for.
        shadowOf(app).grantPermissions(p[1]);
        // Round one grants both permissions; round two denies the camera.
        int[][] replies = {{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED},
                {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}};
        for (int i = 0; i < replies.length; i++) {
            // Cleared so that the next started activity is this round's request.
            shadowOf(app).clearNextStartedActivities();
            am().requestPermissions(p, cb);
            Intent asked = shadowOf(app).getNextStartedActivity();
            assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
            // The intent is started through the application rather than an activity, so it must
            // carry the new-task flag.
            assertNotEquals(0, asked.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
            // Running the screen's setup makes it ask for the permissions, recorded by its shadow.
            PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            assertArrayEquals(p, request.requestedPermissions);
            assertEquals(AccountNetController.getInstance().getRequestCode(10), request.requestCode);
            // No answer reaches the callback before the reply; after i rounds there are i results.
            assertEquals(i, granted.size());
            screen.onRequestPermissionsResult(request.requestCode, p, replies[i]);
            assertTrue(screen.isFinishing());
        }
        assertEquals(Arrays.asList(true, false), granted);
        // Exactly one toast, the permission tips, shown for the denial.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(AccountNetController.getInstance().getPermissionTips(), ShadowToast.getTextOfLatestToast());
        // With every permission already granted, the callback is answered at once and no screen is
        // started.
        shadowOf(app).grantPermissions(p);
        shadowOf(app).clearNextStartedActivities();
        am().requestPermissions(p, cb);
        assertEquals(Arrays.asList(true, false, true), granted);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void routesByType() {
        List<Integer> all = new ArrayList<>(), one = new ArrayList<>(), gone = new ArrayList<>();
        Handler a = note(all), o = note(one), g = note(gone);
        // Handler a is registered for every type and also for type 1, yet receives 5 once.
        am().addListener(a);
        am().addListenerForType(1, a);
        am().addListenerForType(1, o);
        am().addListenerForType(1, g);
        am().addListenerForType(2, g);
        // Removing g from type 1 leaves it on type 2, so it gets 6.
        am().removeListenerForType(1, g);
        am().postEvent(1, 5);
        am().postEvent(2, 6);
        // Removing a handler by removeListener also drops its per-type entries: after it, a gets
        // neither 7 nor 8, and g does not get 8.
        am().removeListener(a);
        am().removeListener(g);
        am().postEvent(1, 7);
        am().postEvent(2, 8);
        // Messages posted before the removals are still delivered, so targets are chosen when
        // postEvent is called.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(5, 6), all);
        assertEquals(Arrays.asList(5, 7), one);
        assertEquals(Arrays.asList(6), gone);
    }
}
