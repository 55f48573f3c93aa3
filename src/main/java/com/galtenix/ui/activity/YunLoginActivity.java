/*
 * Logs a user in by phone number and SMS verification code. Sending a code validates the number,
 * starts a 60-second countdown on the send button and calls UserApi.requestVerifyCode; if the
 * request fails, the button is reset at once. Logging in sends the push client id, phone and code
 * to UserApi.login and, on success, opens HomeActivity and finishes this screen.
 */
package com.galtenix.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.loanhome.antsuyong.R;
import com.starbaba.account.AccountTips;
import com.starbaba.push.PushClient;
import com.galtenix.util.PhoneUtils;
import com.starbaba.util.SoftInputUtils;
import com.galtenix.HomeActivity;
import com.galtenix.base.BaseActivity;
import com.galtenix.api.UserApi;

/**
 * 登录页
 */
public class YunLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeText;
    /**
     * Counts down 60 s with a tick every second. The timer is created with the activity, but it
     * only touches getCodeText once started, after initView, and is cancelled with the screen.
     */
    private VerifyCountDownTimer countDownTimer = new VerifyCountDownTimer(60 * 1000, 1000);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yun_login;
    }

    @Override
    protected void initView() {
        phoneInput = findViewById(R.id.phone);
        codeInput = findViewById(R.id.verify);
        getCodeText = findViewById(R.id.get_verify);
        getCodeText.setOnClickListener(this);
        findViewById(R.id.tl_login).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify:
                // Hides the soft keyboard before the code request.
                SoftInputUtils.hide(this);
                sendVerifyCode();
                break;
            case R.id.tl_login:
                // The push client id is read before the fields are checked and is sent with the
                // login.
                String cid = PushClient.getInstance(this).getClientId();
                String phoneNum = phoneInput.getText().toString();
                String verifyCode = codeInput.getText().toString();
                // Only emptiness is checked here; the phone format is checked only when a code is
                // requested.
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtils.showShortToast(this, "请填写手机号码");
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.showShortToast(this, "请填写验证码");
                    return;
                }
                UserApi.getInstance().login(cid, phoneNum, verifyCode, new UserApi.UserCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.showShortToast(YunLoginActivity.this, "登录成功");
                        Intent intent = new Intent(YunLoginActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The server's message is shown as it is.
                        ToastUtils.showShortToast(YunLoginActivity.this, msg);
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode() {
        String sendPhone = phoneInput.getText().toString();
        // A blank or whitespace-only number shows the empty tip; a non-blank number that fails
        // PhoneUtils.isValidPhone, which gets the untrimmed text, shows the invalid tip. Neither
        // case starts the timer.
        if (TextUtils.isEmpty(sendPhone.trim())) {
            AccountTips.showPhoneEmpty(this);
        } else if (PhoneUtils.isValidPhone(sendPhone)) {
            // The countdown starts before the request returns, so the button is disabled from the
            // first tick while the request is pending.
            countDownTimer.start();
            UserApi.getInstance().requestVerifyCode(sendPhone, new UserApi.VerifyCodeCallback() {
                @Override
                public void onCodeReceived(String code) {
                    ToastUtils.showShortToast(YunLoginActivity.this, " 获取验证码成功");
                }

                @Override
                public void onFailure(String msg) {
                    // Calling onFinish directly re-enables the button and restores its text, and
                    // cancel stops any later tick from disabling it again.
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                    ToastUtils.showShortToast(YunLoginActivity.this, " 获取验证码失败");
                }
            });
        } else {
            AccountTips.showPhoneInvalid(getApplicationContext());
        }
    }

    /**
     * Non-static inner class, so its callbacks can reach getCodeText of the enclosing activity.
     */
    public class VerifyCountDownTimer extends CountDownTimer {

        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on every tick, so the button stays disabled until onFinish; integer
            // division gives whole seconds, so 45700 ms left shows 45秒后重新发送.
            getCodeText.setEnabled(false);
            getCodeText.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }

        @Override
        public void onFinish() {
            getCodeText.setEnabled(true);
            getCodeText.setText("发送验证码");
        }
    }
}
