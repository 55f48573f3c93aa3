/*
 * Robolectric tests of the home screen's messages and mine tabs. Messages are written straight
 * into MessageDataManager and read back by laying out the RecyclerView and joining each row's
 * texts. The mine tab is checked against verification state that AuthApi submissions create on the
 * test server. It is also checked as a lone MineFragment whose view is removed before its status
 * answer arrives. click idles the main looper and awaitText polls through await, so clicks and
 * callbacks have been processed before the assertions read the views.
 */
package com.galtenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtenix.api.AccountManager;
import com.galtenix.api.AuthApi;
import com.galtenix.event.MessageRefreshEvent;
import com.galtenix.ui.activity.AdviceFeedbackActivity;
import com.galtenix.ui.activity.PersonAuthActivity;
import com.galtenix.ui.activity.SettingsActivity;
import com.galtenix.ui.fragment.MineFragment;
import com.galtenix.widget.dialog.MessageDialog;
import com.loanhome.antsuyong.R;
import com.starbaba.push.data.MessageDataManager;
import com.starbaba.push.data.MessageInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppTest {

    /**
     * Idling the looper after setup runs work the home screen posted while starting, before any
     * test reads its tabs.
     */
    private static HomeActivity home() {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(a.getMainLooper()).idle();
        return a;
    }

    /**
     * The content is the title plus "!", so a row such as "b b!" shows both columns distinctly.
     */
    private static void store(String user, String title, long time) {
        MessageInfo m = new MessageInfo();
        m.setUserId(user);
        m.setTitle(title);
        m.setContent(title + "!");
        m.setTime(time);
        MessageDataManager.getInstance(RuntimeEnvironment.getApplication()).addMessage(m);
    }

    /** Lays the message list out and gives its rows as "title content time". */
    private static List<String> rows(Activity a) {
        RecyclerView v = (RecyclerView) a.findViewById(R.id.xrv_msg);
        // The RecyclerView creates child rows only in a layout pass; without it getChildCount
        // would be 0. At 480 by 2000 px, only the rows that fit in 2000 px are listed.
        v.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(2000, EXACTLY));
        v.layout(0, 0, 480, 2000);
        List<String> r = new ArrayList<String>();
        for (int i = 0; i < v.getChildCount(); i++) {
            View row = v.getChildAt(i);
            r.add(text(row, R.id.tv_msg_title) + " " + text(row, R.id.tv_msg_content) + " " + text(row, R.id.tv_msg_time));
        }
        return r;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static TextView awaitText(final Activity a, final int id, final String s) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Looks the id up from the decor view, so it is found anywhere in the window.
                // Polling continues until the text equals s exactly.
                return s.equals(text(a.getWindow().getDecorView(), id));
            }
        });
        return (TextView) a.findViewById(id);
    }

    /** Clicks the view (if id is not 0), runs the looper, gives the activity started. */
    private static Intent click(Activity a, int id) {
        if (id != 0) {
            a.findViewById(id).performClick();
        }
        shadowOf(a.getMainLooper()).idle();
        // Gives null when nothing was started, and the callers' getComponent then throws
        // NullPointerException.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void messagesTabListsTheUsersMessagesNewestFirstAndReloadsOnEvent() throws Exception {
        String u = signIn();
        // 1600000000000 ms is 13 September 2020, 12:26:40 UTC. The stored messages are one minute
        // apart.
        long t = 1600000000000L;
        store(u, "a", t);
        store(u, "b", t + 60000);
        // User id u + "0" belongs to a different user, so its message must not be listed and only
        // 2 rows appear.
        store(u + "0", "x", t + 120000);
        HomeActivity a = home();
        List<String> r = rows(a);
        assertEquals(2, r.size());
        // Newest first: b, one minute later, is above a. The pattern allows days 10 to 19 and any
        // hour, and no time-zone offset moves 13 September 12:26 UTC out of that range.
        assertTrue(r.toString(), r.get(0).matches("b b! 2020-09-1\\d \\d\\d:\\d\\d") && r.get(1).startsWith("a a! "));
        store(u, "c", t + 180000);
        // The event makes the tab reload from the store, so the later message c comes first
        // without recreating the activity.
        EventBus.getDefault().post(new MessageRefreshEvent());
        r = rows(a);
        assertEquals(3, r.size());
        assertTrue(r.get(0).startsWith("c c! "));
    }

    @Test
    public void mineTabShowsPhoneTipAndOpensItsScreens() throws Exception {
        signIn();
        HomeActivity a = home();
        assertEquals(View.VISIBLE, awaitText(a, R.id.tv_show, "完成认证可解锁更多功能").getVisibility());
        assertEquals(AccountManager.getInstance().getUser().getPhone(), text(a.getWindow().getDecorView(), R.id.tv_login_phone));
        // Before any verification, the auth row answers with a MessageDialog, which is awaited
        // rather than checked right after the click. Its positive button starts
        // PersonAuthActivity, which click(a, 0) collects without another tap.
        a.findViewById(R.id.rl_auth).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(PersonAuthActivity.class.getName(), click(a, 0).getComponent().getClassName());
        assertEquals(AdviceFeedbackActivity.class.getName(), click(a, R.id.rl_advise_feedback).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), click(a, R.id.rl_settings).getComponent().getClassName());
        // The customer-service row dials with ACTION_DIAL and a tel: URI built from the number
        // shown in tv_phonenum.
        Intent dial = click(a, R.id.rl_contact_service_customer);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + text(a.getWindow().getDecorView(), R.id.tv_phonenum), dial.getDataString());
    }

    @Test
    public void mineTabShowsVerificationFromServerAndRowAnswersIt() throws Exception {
        final String u = signIn();
        // Submits personal verification directly, with a null callback, and waits until the test
        // server has recorded it, so the home screen built next sees the pending state.
        AuthApi.getInstance().submitPersonalAuth("张三", "110101199003077777", "f", "b", null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.personalAuth(u) != null;
            }
        });
        HomeActivity a = home();
        // With only personal verification, the status reads 认证中 and tapping the row only shows a
        // toast.
        awaitText(a, R.id.tv_is_auth, "认证中");
        click(a, R.id.rl_auth);
        awaitToast("用户在认证中...");
        // Adding company verification makes the status 已认证. A fresh home() is built so the tab
        // reads the new status.
        AuthApi.getInstance().submitCompanyAuth("运输公司", "北京", "l", "f", null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.companyAuth(u) != null;
            }
        });
        a = home();
        TextView s = awaitText(a, R.id.tv_is_auth, "已认证");
        // The verified text uses colour R.color.ce, and the tip below it is hidden.
        assertEquals(a.getResources().getColor(R.color.ce), s.getCurrentTextColor());
        assertEquals(View.GONE, a.findViewById(R.id.tv_show).getVisibility());
        click(a, R.id.rl_auth);
        awaitToast("你已经认证，无需重复认证");
    }

    /** The mine tab alone in a plain activity. */
    private static FragmentActivity mine() {
        // commitNow attaches MineFragment synchronously, so its views exist when this returns.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineFragment.newInstance()).commitNow();
        return a;
    }

    @Test
    public void mineTabWithoutUserOrViewAndStatusThatIsNotJson() throws Exception {
        // This first tab is created before signIn. Nothing is asserted on it, but the test still
        // runs it without a signed-in user.
        mine();
        final String u = signIn();
        AuthApi.getInstance().submitPersonalAuth("张三", "110101199003077777", "f", "b", null);
        AuthApi.getInstance().submitCompanyAuth("运输公司", "北京", "l", "f", null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.personalAuth(u) != null && server.companyAuth(u) != null;
            }
        });
        // The answer comes after the tab's view is gone
        FragmentActivity a = mine();
        final TextView s = (TextView) a.findViewById(R.id.tv_is_auth);
        // s is kept from before the fragment is removed. The await then requires the status answer
        // to arrive after the view is gone and the detached TextView to still end up with 已认证.
        a.getSupportFragmentManager().beginTransaction().remove(a.getSupportFragmentManager().getFragments().get(0)).commitNow();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "已认证".equals(s.getText().toString());
            }
        });

        // The server is made to answer with "<html>", which is not JSON. fetchAuthStatus must then
        // report onFailure exactly once and onSuccess never.
        queue(answering("<html>"));
        // An array lets the anonymous callback update the counts: index 0 counts successes, index
        // 1 counts failures.
        final int[] answers = new int[2];
        AuthApi.getInstance().fetchAuthStatus(u, new AuthApi.AuthStatusCallback() {
            public void onSuccess(String status) {
                answers[0]++;
            }

            public void onFailure(String message) {
                answers[1]++;
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return answers[1] == 1;
            }
        });
        // Checked only after the failure has arrived, so a success reported alongside it would
        // also be caught.
        assertEquals(0, answers[0]);
    }
}
