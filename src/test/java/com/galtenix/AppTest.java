package com.galtenix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.galtenix.api.AccountManager;
import com.galtenix.api.AuthApi;
import com.galtenix.api.UserApi;
import com.galtenix.base.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.Callable;

import loanvest.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stub server on the port of the setting api_base_url, fresh singletons
 * for each test's new application, waiting for server answers, and signing in.
 */
public abstract class AppTest {

    protected static StubServer server;

    @Before
    public void setUpApp() throws Exception {
        if (server == null) {
            server = StubServer.start(Integer.parseInt(ApiClient.getBaseUrl().replaceAll(".*:(\\d+)/$", "$1")));
        }
        for (String name : new String[]{"com.galtenix.api.AccountManager", "com.galtenix.api.UserApi",
                "com.galtenix.api.AuthApi", "com.galtenix.api.AdviceApi", "com.galtenix.api.PublishApi",
                "com.galtenix.api.PublishListApi", "com.starbaba.account.net.AccountNetController", "com.starbaba.push.PushClient",
                "com.starbaba.push.data.MessageDataManager"}) {
            setStatic(Class.forName(name), "instance", null);
        }
        setStatic(ApiClient.class, "sharedQueue", null);
        // Screens of earlier tests are never destroyed: a new bus leaves their subscribers behind.
        setStatic(EventBus.class, "defaultInstance", null);
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Fresh API objects on the given queue (null: the app's own). */
    protected static void queue(RequestQueue q) throws Exception {
        setStatic(UserApi.class, "instance", null);
        setStatic(AuthApi.class, "instance", null);
        setStatic(ApiClient.class, "sharedQueue", q);
    }

    /** A started queue whose every answer is this body. */
    protected static RequestQueue answering(final String body) {
        RequestQueue q = new RequestQueue(new NoCache(), new Network() {
            public NetworkResponse performRequest(Request<?> r) {
                return new NetworkResponse(body.getBytes());
            }
        });
        q.start();
        return q;
    }

    /** Runs the main looper until the condition holds, as server answers arrive. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        assertTrue("timed out", condition.call());
    }

    protected static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** A new phone number each call. */
    protected static String newPhone() {
        return String.format("139%08d", new Random().nextInt(100000000));
    }

    /** Signs a new user in through the app's UserApi; returns the user id. */
    protected static String signIn() throws Exception {
        String phone = newPhone();
        UserApi.getInstance().requestVerifyCode(phone, null);
        final String p = phone;
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.lastCode(p) != null;
            }
        });
        UserApi.getInstance().login("gt", phone, server.lastCode(phone), null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AccountManager.getInstance().isLoggedIn();
            }
        });
        return AccountManager.getInstance().getUser().getUserId();
    }

    /** Starts the activity that the given activity started last. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + next, next != null && next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
