/*
 * Robolectric tests of the goods-delivery publishing form. They build MineDeliverGoodsActivity,
 * drive its picker dialogs and text fields through the helpers below, and check the toasts, the
 * EventBus events posted and what the server at ApiClient's base URL then reports for the new
 * publish. fill sets the required fields in the order of STOPS, so the check run can see each
 * validation toast before the field that clears it is set. pick depends on click returning the
 * dialog a row opens and on walk finding that dialog's picker columns in layout order. The day
 * field is advanced by fill and read by the first test's assertions, so fill must run before they
 * read it.
 */
package com.galtenix;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galtenix.base.ApiClient;
import com.galtenix.event.DeliverGoodsEvent;
import com.galtenix.event.PublishSuccessEvent;
import com.galtenix.ui.activity.MineDeliverGoodsActivity;
import com.galtenix.ui.activity.YunProtocolActivity;
import com.galtenix.util.DateFormatter;
import com.loanhome.antsuyong.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishTest extends AppTest {

    /**
     * Expected toasts in validation order. Case i of fill's switch sets the field that clears
     * STOPS[i], so this order and the switch must change together.
     */
    private static final String[] STOPS = {"请选择始发地", "请选择目的地", "请选择发货时间", "请选择车型车长",
            "请填写发货人姓名", "请填写货物人电话", "请填写正确的手机号码", "请勾选运花花协议"};
    /**
     * Classes of the events received while this test is registered, in arrival order. The first
     * test compares it to a list of event classes.
     */
    private final List<Object> events = new ArrayList<>();
    /** A day ten days from now, as the date picker offers it. */
    private final Calendar day = Calendar.getInstance();

    /**
     * Because the parameter is Object, EventBus delivers every event posted while this instance is
     * registered, and only the event's class is kept.
     */
    @Subscribe
    public void on(Object event) {
        events.add(event.getClass());
    }

    private static MineDeliverGoodsActivity form() {
        return Robolectric.buildActivity(MineDeliverGoodsActivity.class).setup().get();
    }

    /**
     * The click is followed by running the main looper so any dialog it opens is shown. It returns
     * the newest dialog ShadowDialog knows of, which is an older one, or null, if the click opened
     * none. The cast throws ClassCastException when that dialog is not an AlertDialog.
     */
    private static AlertDialog click(MineDeliverGoodsActivity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens a picker row, sets its columns left to right and confirms. */
    private static void pick(MineDeliverGoodsActivity a, int row, int... values) {
        AlertDialog d = click(a, row);
        List<View> cols = new ArrayList<>();
        walk(d.getWindow().getDecorView(), cols);
        // A date row has one DatePicker, which takes the year, a zero-based month and the day. Any
        // other row gets one NumberPicker per value, so values must not outnumber the columns
        // found.
        if (cols.get(0) instanceof DatePicker) {
            ((DatePicker) cols.get(0)).updateDate(values[0], values[1], values[2]);
        } else {
            for (int i = 0; i < values.length; i++) ((NumberPicker) cols.get(i)).setValue(values[i]);
        }
        // Confirming runs the picker's listener, which writes the choice into the form. Idling the
        // looper lets that finish before the next step reads or clicks.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first walk that collects pickers in child order. It does not descend into a picker, so
     * a DatePicker's inner spinners are not collected as separate columns.
     */
    private static void walk(View v, List<View> out) {
        if (v instanceof NumberPicker || v instanceof DatePicker) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void type(MineDeliverGoodsActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the form step by step; with check, each step is first shown to be missing. */
    private void fill(MineDeliverGoodsActivity a, boolean check) {
        // Sets day ten days after now. JUnit makes a new instance for each test, so this runs once
        // per test and the later assertions read the same day.
        day.add(Calendar.DAY_OF_MONTH, 10);
        for (int i = 0; i < STOPS.length; i++) {
            if (check) {
                // In the check run, pressing publish before field i is set must toast STOPS[i].
                // The switch then sets that field so the next press reaches the next rule.
                click(a, R.id.btn_publish);
                assertEquals(STOPS[i], ShadowToast.getTextOfLatestToast());
            }
            switch (i) {
                case 0: pick(a, R.id.ll_origin_place, 1, 1, 1); break;
                case 1: pick(a, R.id.ll_destination, 2, 0, 0); break;
                case 2: pick(a, R.id.ll_deliver_goods_time, day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                        day.get(Calendar.DAY_OF_MONTH)); break;
                case 3: pick(a, R.id.ll_car_type_length, 2, 5); break;
                case 4: type(a, R.id.tv_deliver_goods_name, "李四"); break;
                // "2381234567" has only ten digits. It clears the empty-phone toast but still
                // triggers STOPS[6] in the check run, and case 6 then replaces it with a valid
                // number.
                case 5: type(a, R.id.tv_deliver_goods_phone, "2381234567"); break;
                case 6: type(a, R.id.tv_deliver_goods_phone, "13812345678"); break;
                // The last step ticks the agreement box, which clears STOPS[7] and completes the
                // required fields.
                default: ((android.widget.CheckBox) a.findViewById(R.id.cb_isagree)).setChecked(true);
            }
        }
    }

    /**
     * Fetches base URL + "loan-vest" + path and parses the body as JSON. The "\\A" delimiter makes
     * Scanner return the whole stream as one token.
     */
    private static JSONObject get(String path) throws Exception {
        return new JSONObject(new Scanner(new URL(ApiClient.getBaseUrl() + "loan-vest" + path).openStream(), "UTF-8")
                .useDelimiter("\\A").next());
    }

    @Test
    public void publishSendsEveryFieldPostsEventsAndCloses() throws Exception {
        // signIn gives the user id that the publish list is queried by below.
        String user = signIn();
        MineDeliverGoodsActivity a = form();
        fill(a, false);
        type(a, R.id.tv_goods_type, "家具");
        type(a, R.id.tv_goods_volume, "12");
        type(a, R.id.tv_goods_weight, "3.5");
        type(a, R.id.tv_remarks, "易碎");
        // The date row shows the picked day in DateFormatter's format.
        assertEquals(DateFormatter.format(day.getTimeInMillis()),
                ((TextView) a.findViewById(R.id.tv_deliver_goods_time)).getText().toString());
        // Registering only around the publish keeps events from the filling steps out of the list.
        EventBus.getDefault().register(this);
        // On a complete form, publish opens a confirm dialog, and its positive button sends the
        // request.
        click(a, R.id.btn_publish).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("发布成功");
        EventBus.getDefault().unregister(this);
        assertTrue(a.isFinishing());
        // Both events must arrive, in this order: PublishSuccessEvent, then DeliverGoodsEvent.
        assertEquals(Arrays.<Object>asList(PublishSuccessEvent.class, DeliverGoodsEvent.class), events);

        // The first entry of the user's publish list is taken as the one just made.
        int id = get("/publish/" + user).getJSONArray("publishInfos").getJSONObject(0).getInt("id");
        JSONObject s = get("/publish/detail/" + id).getJSONObject("publishInfo");
        // Pairs of detail key and expected value. They are what the picker indexes chosen in fill
        // (1,1,1 for the origin, 2,0,0 for the destination, 2,5 for the car) are expected to
        // resolve to.
        String[] kv = {"fromPlace", "浙江省-宁波市-江北区", "toPlace", "江苏省-南京市-玄武区", "carType", "厢式",
                "carLong", "6.5", "goodsType", "家具", "goodsVolume", "12", "goodsWeight", "3.5", "memo", "易碎",
                "publisherName", "李四", "publisherPhone", "13812345678"};
        // The key is passed as the assertion message, so a failure names the field that differs.
        for (int i = 0; i < kv.length; i += 2) assertEquals(kv[i], kv[i + 1], s.getString(kv[i]));
        // sendTime holds milliseconds. Both sides go through DateFormatter, so only the formatted
        // day has to match, not the exact instant.
        assertEquals(DateFormatter.format(day.getTimeInMillis()), DateFormatter.format(Long.parseLong(s.getString("sendTime"))));
    }

    @Test
    public void failedPublishKeepsTheForm() throws Exception {
        // Unlike the first test, this one does not sign in before publishing.
        MineDeliverGoodsActivity a = form();
        fill(a, false);
        click(a, R.id.btn_publish).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发布失败");
            }
        });
        // After the failure toast, the activity must still be open and the confirm dialog no
        // longer showing.
        assertFalse(a.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachMissingFieldBadPhoneAndUntickedAgreementStopPublishing() throws Exception {
        MineDeliverGoodsActivity a = form();
        // fill with check asserts all eight toasts, one before each field is set.
        fill(a, true);
        // Appending "-" to both sides still requires the origin text to be exactly province, city
        // and district joined by hyphens.
        assertEquals("浙江省-宁波市-江北区-", ((TextView) a.findViewById(R.id.tv_origin_plac)).getText() + "-");
        // The car row joins type and length with a hyphen and adds the 米 suffix.
        assertEquals("厢式-6.5米", ((TextView) a.findViewById(R.id.tv_car_type_length)).getText().toString());
    }

    @Test
    public void agreementLoadsItsPageAndBackWalksHistoryBeforeClosing() throws Exception {
        MineDeliverGoodsActivity a = form();
        // follow is used to get the YunProtocolActivity that this tap started.
        a.findViewById(R.id.tv_yunhuahua_protocol).performClick();
        YunProtocolActivity p = follow(a, YunProtocolActivity.class);
        ShadowWebView web = shadowOf((WebView) p.findViewById(R.id.webView1));
        assertEquals("https://protocol-host.example/frontend_loan_service/common?funid=31&appid=3", web.getLastLoadedUrl());
        // Two history entries leave one step to go back. The first back press calls goBack and
        // keeps the activity open; the second finds no history left and finishes it without
        // another goBack, so the count stays 1.
        web.pushEntryToHistory(web.getLastLoadedUrl());
        web.pushEntryToHistory("https://protocol-host.example/next");
        back(p);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(p.isFinishing());
        back(p);
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(p.isFinishing());
    }

    /**
     * Sends the key down and then up, as a real press does, and then runs the main looper so any
     * navigation or finish it causes is processed.
     */
    private static void back(YunProtocolActivity p) {
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }
}
