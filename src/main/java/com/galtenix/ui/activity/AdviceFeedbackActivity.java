/*
 * Shows a feedback form with a text box, a back button and a submit button, and sends the typed
 * text through AdviceApi. A successful send closes the screen; a failure keeps it open with the
 * text still in place so it can be sent again.
 */
package com.galtenix.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.loanhome.antsuyong.R;
import com.galtenix.base.BaseActivity;
import com.galtenix.api.AdviceApi;

public class AdviceFeedbackActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private EditText adviceEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.a2;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText("意见反馈");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        adviceEdit = findViewById(R.id.et_advice_feedback);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_finish:
                String adviceContent = adviceEdit.getText().toString();
                // Only an empty string is refused here; text made only of spaces passes and is
                // sent exactly as typed.
                if(TextUtils.isEmpty(adviceContent)){
                    ToastUtils.showShortToast(this, "请填写你的反馈意见");
                    return;
                }
                // Success shows a toast and closes the screen. Failure shows a fixed toast, and
                // the message passed to onFailure is not displayed.
                AdviceApi.getInstance().submitAdvice(adviceContent, new AdviceApi.AdviceCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.showShortToast(AdviceFeedbackActivity.this, "发布成功");
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.showShortToast(AdviceFeedbackActivity.this, "发布失败");
                    }
                });
                break;
            default:
                break;
        }
    }
}
