/*
 * Robolectric tests cover the feedback and settings screens. send() and signOut() each build a
 * fresh screen and tap its action; the tests then wait for the toast and check both the screen's
 * state and what the server object recorded. Setting the token to a value the server does not know
 * drives the failure branches: the feedback screen stays open with its text, and sign-out leaves
 * the account in place.
 */
package com.galtenix;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenix.api.AccountManager;
import com.galtenix.ui.activity.AdviceFeedbackActivity;
import com.galtenix.ui.activity.SettingsActivity;
import com.loanhome.antsuyong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackSettingsTest extends AppTest {

    /** Opens feedback, types the text and sends it. */
    private static AdviceFeedbackActivity send(String text) {
        AdviceFeedbackActivity a = Robolectric.buildActivity(AdviceFeedbackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_advice_feedback)).setText(text);
        // No looper idle here, so the reply lands later and callers wait for it with awaitToast.
        a.findViewById(R.id.tv_finish).performClick();
        return a;
    }

    private static SettingsActivity signOut() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        a.findViewById(R.id.btn_login_out).performClick();
        return a;
    }

    @Test
    public void feedbackNeedsTextSendsItAndCloses() throws Exception {
        String u = signIn();
        // Empty text is refused before anything is sent, and the screen stays open.
        assertFalse(send("").isFinishing());
        awaitToast("请填写你的反馈意见");
        AdviceFeedbackActivity a = send("司机很准时");
        awaitToast("发布成功");
        assertTrue(a.isFinishing());
        // Exactly one advice entry, with the sent text, must be stored for this user.
        assertEquals(Arrays.asList("司机很准时"), server.advice(u));
    }

    @Test
    public void failedFeedbackKeepsScreenAndText() throws Exception {
        String u = signIn();
        // An unknown token makes the call fail, while the record under u stays the one checked
        // below.
        AccountManager.getInstance().setToken("unknown");
        AdviceFeedbackActivity a = send("司机很准时");
        awaitToast("发布失败");
        assertFalse(a.isFinishing());
        assertEquals("司机很准时", ((TextView) a.findViewById(R.id.et_advice_feedback)).getText().toString());
        assertTrue(server.advice(u).isEmpty());
    }

    @Test
    public void settingsShowVersionRateAndSignOut() throws Exception {
        signIn();
        SettingsActivity a = signOut();
        // The version row shows "V " followed by the package's versionCode.
        assertEquals("V " + a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionCode,
                ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        awaitToast("退出登录");
        // Clearing the singleton field makes the checks below run against a freshly built manager,
        // not the object that performed the sign-out.
        setStatic(AccountManager.class, "instance", null);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertNull(AccountManager.getInstance().getUser());
        a.findViewById(R.id.rl_praise).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=com.loanhome.yunhuahua", i.getDataString());
    }

    @Test
    public void failedSignOutKeepsAccount() throws Exception {
        signIn();
        AccountManager.getInstance().setToken("unknown");
        signOut();
        awaitToast("退出登录失败");
        // A failed sign-out must leave both the logged-in flag and the user in place.
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertNotNull(AccountManager.getInstance().getUser());
    }
}
