/*
 * Robolectric tests drive the personal and company verification screens. Each test fills fields
 * one at a time and taps submit, checking that the toast names the first item still missing. It
 * then supplies photos through the chooser dialog, the camera or album, and the crop result.
 * photo() walks that whole picker-to-crop path for one image view, and sent() compares what the
 * server object stored, turning each image field into the width of its decoded JPEG. The field a
 * must hold the screen under test before click, submit, next or photo run, and the company test
 * also counts EventBus refreshes and sets remade so photo() recreates the screen while the camera
 * is out.
 */
package com.galtenix;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;

import com.galtenix.api.AuthApi;
import com.galtenix.event.MessageRefreshEvent;
import com.galtenix.ui.activity.CompanyAuthActivity;
import com.galtenix.ui.activity.PersonAuthActivity;
import com.loanhome.antsuyong.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthTest extends AppTest {
    /**
     * The screen every helper acts on; photo() replaces it with the recreated instance when remade
     * is set, so later lookups reach the new screen.
     */
    private Activity a;
    /** When set, the system makes the screen again while the camera is open. */
    private ActivityController<?> remade;
    /**
     * Counts MessageRefreshEvent posts only while this test is registered on EventBus; a
     * successful company submit must raise it to exactly one.
     */
    private int refreshes;
    /**
     * Written by the fetchAuthStatus callback on whichever thread delivers it, and polled with
     * await instead of being read once.
     */
    private String status;

    @Subscribe
    public void on(MessageRefreshEvent e) {
        refreshes++;
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Runs queued main-looper work so that toasts, dialogs and started activities caused by
        // the tap are visible to the very next assertion.
        shadowOf(getMainLooper()).idle();
    }

    /** Types the text into the field (if any), taps the button, expects the toast. */
    private void submit(int field, String text, int button, String toast) {
        // A field id of 0 means only tap the button, which checks the message shown when nothing
        // more has been typed.
        if (field != 0) ((EditText) a.findViewById(field)).setText(text);
        click(button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private Intent next(String action) {
        // Pops the oldest activity started for a result, so callers must take intents in the order
        // the screen launched them; a missing launch ends in a null pointer here.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(action, i.getAction());
        return i;
    }

    /**
     * Taps the image, gets a photo w px wide from camera or album through crop; sees it shown. For w 0
     * the camera leaves its file empty: the screen waits a few seconds, then crops.
     */
    private void photo(int view, boolean camera, int w) throws Exception {
        // FileProvider keeps its roots across tests, but each test has a new external storage
        setStatic(FileProvider.class, "sCache", new HashMap<Object, Object>());
        // Tapping the image must open the chooser dialog, and choosing a source must close it
        // before anything is launched.
        click(view);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(camera ? R.id.tv_camera : R.id.tv_album).performClick();
        assertFalse(d.isShowing());
        // An album pick returns this fixed content URI; for the camera it is replaced by the
        // screen's own output URI, and either way the crop request must carry the same URI.
        Uri u = Uri.parse("content://media/external/images/media/7");
        if (camera) {
            Intent i = next(MediaStore.ACTION_IMAGE_CAPTURE);
            u = i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The capture goes through FileProvider, so the output URI carries the provider's
            // authority and its last segment names the file under external storage.
            assertEquals("com.loanhome.yunhuahua", u.getAuthority());
            final File f = new File(Environment.getExternalStorageDirectory(), u.getLastPathSegment());
            if (w > 0) {
                write(f);
            } else {
                // The file is written after 6 s, to end a wait that would have no end
                new Thread() {
                    public void run() {
                        try {
                            // 6000 ms exceeds the 5000 ms bound asserted below, so the screen's
                            // wait must end on a limit of its own and go on to crop while the file
                            // is still empty.
                            Thread.sleep(6000);
                            write(f);
                        } catch (Exception e) {
                        }
                    }
                }.start();
            }
            if (remade != null) {
                // Recreating before the result arrives checks that the new screen can still take
                // the camera result and ask for a crop of the same URI.
                a = (Activity) remade.recreate().get();
            }
            long t = System.currentTimeMillis();
            shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
            // Bounds the screen's wait for the camera file: with an empty file it must give up and
            // continue within 5 s.
            assertTrue(System.currentTimeMillis() - t < 5000);
        } else {
            shadowOf(a).receiveResult(next(Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(u));
        }
        Intent crop = next("com.android.camera.action.CROP");
        assertEquals(u, crop.getData());
        // For w 0 no crop result is delivered, so the image view keeps what it showed before; the
        // caller's next photo() call supplies the real image.
        if (w == 0) {
            return;
        }
        Bitmap b = Bitmap.createBitmap(w, 10, Bitmap.Config.ARGB_8888);
        // The crop result carries the bitmap inline under "data"; assertSame requires the view to
        // show that very object, not a copy.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", b));
        assertSame(b, ((BitmapDrawable) ((ImageView) a.findViewById(view)).getDrawable()).getBitmap());
    }

    private static void write(File f) throws Exception {
        OutputStream o = new FileOutputStream(f);
        // A single byte is enough to make the file non-empty.
        o.write(7);
        o.close();
    }

    /** The server got these fields; for ...ImgBase64 the value is the width of the JPEG sent. */
    private static void sent(JSONObject o, String... kv) throws Exception {
        // kv alternates field name and expected value, and every value is compared as a string.
        for (int i = 0; i < kv.length; i += 2) {
            String v = o.getString(kv[i]);
            if (kv[i].endsWith("Base64")) {
                // The stored Base64 is decoded back into a bitmap and only its width kept;
                // photo(..., 30) crops a 30x10 bitmap, so the expected value is "30".
                byte[] b = Base64.decode(v, 0);
                v = "" + BitmapFactory.decodeByteArray(b, 0, b.length).getWidth();
            }
            assertEquals(kv[i + 1], v);
        }
    }

    @Test
    public void personalVerificationSendsPhotosAndOpensCompany() throws Exception {
        // The value signIn returns is the key the server's records for this user are read by.
        String u = signIn();
        a = Robolectric.buildActivity(PersonAuthActivity.class).setup().get();
        // The messages come in a fixed order: name, ID number, ID length (17 characters fails),
        // front photo; each submit supplies one more item.
        submit(0, null, R.id.btn_next, "请填写真实姓名");
        submit(R.id.et_name, "张三", R.id.btn_next, "请填写身份证");
        submit(R.id.et_ID_num, "11010519491231002", R.id.btn_next, "身份证号码长度应为15位或18位");
        submit(R.id.et_ID_num, "11010519491231002X", R.id.btn_next, "请上传身份证正面");
        // Either side first asks for the camera; a cancelled request changes nothing
        click(R.id.iv_id_card_bottom);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(11, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(11, new String[0], new int[0]);
        click(R.id.iv_id_card_top);
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(11, r.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, r.requestedPermissions);
        // Grants exactly the requested set, so from now on a tap opens the chooser dialog
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        photo(R.id.iv_id_card_top, false, 30);
        submit(0, null, R.id.btn_next, "请上传身份反面");
        // The first back photo with w 0 exercises the empty-file limit; the second supplies the
        // 20-px image that is actually sent.
        photo(R.id.iv_id_card_bottom, true, 0);
        photo(R.id.iv_id_card_bottom, true, 20);
        // With this answer the submit fails: the screen must toast and start no activity.
        queue(answering("{\"authSuccess\":false}"));
        // Drops launches left from the photo steps, so the null check below sees only what the
        // failing submit started.
        shadowOf(a).clearNextStartedActivities();
        click(R.id.btn_next);
        awaitToast("上传失败");
        assertNull(shadowOf(a).getNextStartedActivity());
        // After queue(null) the same tap is expected to succeed and store the record checked
        // below.
        queue(null);
        click(R.id.btn_next);
        awaitToast("上传成功");
        sent(server.personalAuth(u), "realName", "张三", "idCard", "11010519491231002X", "positiveImgBase64", "30",
                "oppositeImgBase64", "20");
        // A successful personal submit leads on to the company screen.
        follow(a, CompanyAuthActivity.class);
    }

    @Test
    public void companyVerificationChecksInOrderSendsAndCloses() throws Exception {
        String u = signIn();
        // Stores a personal submission directly through AuthApi, so after the company submit the
        // status can reach auth_pass.
        AuthApi.getInstance().submitPersonalAuth("李四", "11010519491231002X", "AA", "AA", null);
        // A live personal screen whose finishing is checked once the company submit completes.
        Activity person = Robolectric.buildActivity(PersonAuthActivity.class).setup().get();
        a = Robolectric.buildActivity(CompanyAuthActivity.class).setup().get();
        EventBus.getDefault().register(this);
        submit(0, null, R.id.btn_finish_auth, "请填写公司名称");
        submit(R.id.et_company_name, "某物流", R.id.btn_finish_auth, "请填写公司地址");
        submit(R.id.et_company_address, "北京", R.id.btn_finish_auth, "请上传营业执照");
        photo(R.id.iv_company_business, true, 30);
        submit(0, null, R.id.btn_finish_auth, "请上传公司门头照");
        photo(R.id.iv_company_doorhead, true, 0);
        photo(R.id.iv_company_doorhead, false, 20);
        queue(answering("{\"authSuccess\":false}"));
        click(R.id.btn_finish_auth);
        awaitToast("上传失败");
        assertFalse(a.isFinishing());
        queue(null);
        // Clicking without idling the looper lets the progress dialog be seen showing before the
        // reply arrives.
        a.findViewById(R.id.btn_finish_auth).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        awaitToast("完成认证");
        EventBus.getDefault().unregister(this);
        // Unregistering first keeps later events out of the count; success must close both
        // screens, dismiss the dialog and post exactly one refresh.
        assertTrue(a.isFinishing() && person.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, refreshes);
        sent(server.companyAuth(u), "companyName", "某物流", "companyAddress", "北京", "licenseImgBase64", "30",
                "facadeImgBase64", "20");
        AuthApi.getInstance().fetchAuthStatus(u, new AuthApi.AuthStatusCallback() {
            public void onSuccess(String s) {
                status = s;
            }

            public void onFailure(String m) {
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "auth_pass".equals(status);
            }
        });
        // remade is set only here, so the recreation inside photo() applies to this last call
        // alone; the camera flow must still reach the crop and show the image.
        remade = Robolectric.buildActivity(CompanyAuthActivity.class).setup();
        a = (Activity) remade.get();
        photo(R.id.iv_company_doorhead, true, 20);
    }
}
