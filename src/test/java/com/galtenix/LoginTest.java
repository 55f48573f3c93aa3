/*
 * Robolectric tests cover the login screen: asking for a code, signing in, and the phone-number
 * rule. open() builds a fresh YunLoginActivity before each test. click() fills both fields, taps a
 * button and drains the main looper, so messages shown without a request can be read at once,
 * while replies to requests are awaited with awaitToast. server.lastCode reads the code the server
 * issued for a number.
 */
package com.galtenix;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.galtenix.api.AccountManager;
import com.galtenix.api.UserApi;
import com.galtenix.ui.activity.YunLoginActivity;
import com.galtenix.util.PhoneUtils;
import com.loanhome.antsuyong.R;
import com.starbaba.account.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    private YunLoginActivity a;

    @Before
    public void open() {
        a = Robolectric.buildActivity(YunLoginActivity.class).setup().get();
    }

    private TextView view(int id) {
        return (TextView) a.findViewById(id);
    }

    private void click(int id, String phone, String code) {
        ((EditText) view(R.id.phone)).setText(phone);
        ((EditText) view(R.id.verify)).setText(code);
        view(id).performClick();
        // Draining the looper makes a locally produced toast readable at once through toast().
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void getCode() throws Exception {
        // An empty number and a 10-digit number are both refused on the screen before any request
        // is made.
        click(R.id.get_verify, "", "");
        assertEquals("请输入手机号码", toast());
        click(R.id.get_verify, "1391234567", "");
        assertEquals("手机号码格式不正确", toast());
        // No network: the URL is refused before it leaves
        RequestQueue dead = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(new HurlStack.UrlRewriter() {
            public String rewriteUrl(String url) {
                return null;
            }
        })));
        dead.start();
        // Handing this queue to queue() routes the screen's next request through the failing
        // network.
        queue(dead);
        String p = newPhone();
        click(R.id.get_verify, p, "");
        awaitToast(" 获取验证码失败");
        dead.stop();
        // After a failure the button is enabled again and keeps its original label.
        assertTrue(view(R.id.get_verify).isEnabled());
        assertEquals("发送验证码", view(R.id.get_verify).getText().toString());
        // The failed attempt must leave no code issued for this number.
        assertNull(server.lastCode(p));
        queue(null);
        click(R.id.get_verify, p, "");
        // A successful request disables the button and starts the countdown from 60 before the
        // reply's toast arrives.
        assertFalse(view(R.id.get_verify).isEnabled());
        assertEquals("60秒后重新发送", view(R.id.get_verify).getText().toString());
        awaitToast(" 获取验证码成功");
        assertNotNull(server.lastCode(p));
        // The code goes only to the phone, not back to the app
        final String[] got = new String[1];
        // Asks for another code directly; the callback must receive an empty string rather than
        // the issued code.
        UserApi.getInstance().requestVerifyCode(p, new UserApi.VerifyCodeCallback() {
            public void onCodeReceived(String code) {
                got[0] = code;
            }

            public void onFailure(String message) {
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return got[0] != null;
            }
        });
        assertEquals("", got[0]);
    }

    @Test
    public void signsIn() throws Exception {
        // The login checks run in order: phone number first, then code.
        click(R.id.tl_login, "", "1");
        assertEquals("请填写手机号码", toast());
        String p = newPhone();
        click(R.id.tl_login, p, "");
        assertEquals("请填写验证码", toast());
        click(R.id.get_verify, p, "");
        awaitToast(" 获取验证码成功");
        String code = server.lastCode(p);
        // Appending "1" gives a code that cannot match the issued one.
        click(R.id.tl_login, p, code + "1");
        awaitToast("验证码错误");
        assertFalse(AccountManager.getInstance().isLoggedIn());
        click(R.id.tl_login, p, code);
        awaitToast("登录成功");
        UserInfo u = AccountManager.getInstance().getUser();
        assertEquals(p, u.getPhone());
        // The user id must be a positive decimal integer with no leading zero.
        assertTrue(u.getUserId().matches("[1-9]\\d*"));
        assertTrue(AccountManager.getInstance().isLoggedIn());
        // A successful login opens the home screen and finishes the login screen.
        follow(a, HomeActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void phoneRule() {
        // Only 11 ASCII digits starting with 1 pass: null, other lengths, another first digit,
        // letters, spaces, a country prefix and full-width digits all fail.
        assertTrue(PhoneUtils.isValidPhone("10000000000"));
        for (String s : new String[]{null, "", "1391234567", "139123456789", "23912345678", "1391234567a",
                " 13912345678", "+8613912345678", "1３912345678"}) {
            assertFalse(s, PhoneUtils.isValidPhone(s));
        }
        // The screen trims only for the empty check
        click(R.id.get_verify, "   ", "");
        assertEquals("请输入手机号码", toast());
        click(R.id.get_verify, "13912345678 ", "");
        assertEquals("手机号码格式不正确", toast());
    }
}
