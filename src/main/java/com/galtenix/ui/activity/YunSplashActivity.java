/*
 * Shows a splash screen with a coloured status bar. After a two-second delay it opens the home
 * screen for a logged-in account, or the login screen otherwise, and closes itself in both cases.
 * A Timer created in initView runs the routing task once, and onDestroy cancels it.
 */
package com.galtenix.ui.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.loanhome.antsuyong.R;
import com.galtenix.HomeActivity;
import com.galtenix.base.BaseActivity;
import com.galtenix.api.AccountManager;
import com.galtenix.util.StatusBarUtils;

import java.util.Timer;
import java.util.TimerTask;

public class YunSplashActivity extends BaseActivity {

    private TimerTask timerTask;
    private Timer timer;
    private String statusLabel;

    @Override
    protected int getLayoutId() {
        return R.layout.am;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.dd));
        timerTask = new TimerTask() {
            @Override
            public void run() {

                // The login state is read when the task fires, not when the screen opens.
                if (AccountManager.getInstance().isLoggedIn()){
                    Intent intent = new Intent(YunSplashActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(YunSplashActivity.this, YunLoginActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        };
        timer = new Timer();
        // This is a single-shot schedule: the task runs once, 2000 ms later, on the Timer's own
        // thread rather than the main thread.
        timer.schedule(timerTask,2000L);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerTask = null;
        // Cancelling discards the pending task, so leaving the splash within the two seconds does
        // not start another screen afterwards.
        timer.cancel();
    }
}
