/*
 * Runs the "mine" tab. It shows the logged-in phone number and the authentication state, and
 * handles taps on the authentication, feedback, customer-service and settings rows. initView binds
 * the labels and click rows; initData fills them in when an account exists and starts
 * loadAuthStatus, whose callback switches the tip and the status label. Tapping the authentication
 * row shows a loading indicator, fetches the status again, and then either shows a toast or opens
 * the authentication dialog. userId is set only in initData and is shared with the click handler.
 */
package com.galtenix.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.loanhome.antsuyong.R;
import com.loanhome.antsuyong.util.LoadingHelper;
import com.galtenix.base.BaseFragment;
import com.galtenix.api.AccountManager;
import com.galtenix.api.AuthApi;
import com.galtenix.ui.activity.AdviceFeedbackActivity;
import com.galtenix.ui.activity.PersonAuthActivity;
import com.galtenix.ui.activity.SettingsActivity;
import com.galtenix.widget.dialog.MessageDialog;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private TextView phoneLoginView;
    private TextView phoneNumView;
    private TextView tipView;
    private String userId;
    private TextView authStatusView;
    private Dialog authDialog;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c2;
    }

    @Override
    protected void initView() {
        // The views are found in the host activity's hierarchy, so this fragment's layout must
        // already be attached there.
        phoneLoginView = getActivity().findViewById(R.id.tv_login_phone);
        phoneNumView = getActivity().findViewById(R.id.tv_phonenum);
        tipView = getActivity().findViewById(R.id.tv_show);
        authStatusView = getActivity().findViewById(R.id.tv_is_auth);

        getActivity().findViewById(R.id.rl_login).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_advise_feedback).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_contact_service_customer).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_settings).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_auth).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without an account, nothing is filled in and userId stays null; the authentication row
        // later passes that null to fetchAuthStatus as it is.
        if (AccountManager.getInstance().getUser() != null) {
            phoneLoginView.setText(AccountManager.getInstance().getUser().getPhone());
            userId = AccountManager.getInstance().getUser().getUserId();
            loadAuthStatus();
        }

    }

    /**
     * Updates the tip and the status label from the server status. "no_auth" only shows the tip
     * and leaves the authStatusView text as it is. Unknown statuses change nothing.
     */
    private void loadAuthStatus(){
        // The callback writes to the views directly, so initView must have bound them before this
        // request is made.
        AuthApi.getInstance().fetchAuthStatus(userId, new AuthApi.AuthStatusCallback() {
            @Override
            public void onSuccess(String status) {
                if(status.equals("auth_pass")){
                    tipView.setVisibility(View.GONE);
                    authStatusView.setText("已认证");
                    // The colour is resolved through the label, which this callback still holds
                    // when the fragment's view is gone.
                    authStatusView.setTextColor(authStatusView.getResources().getColor(R.color.ce));
                }else if(status.equals("no_auth")){
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText("完成认证可解锁更多功能");
                }else if(status.equals("waiting")){
                    tipView.setVisibility(View.GONE);
                    authStatusView.setText("认证中");
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure the loading indicator is dismissed and the server's message is shown
                // as a toast, while the labels stay as they were.
                LoadingHelper.dismiss(MineFragment.this.getActivity());
                ToastUtils.showShortToast(MineFragment.this.getActivity(),message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // intent is assigned only in the branches that open an activity.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_auth:
                // The indicator is dismissed in both callbacks, so it stays up until the request
                // ends either way.
                LoadingHelper.show(getActivity());
                AuthApi.getInstance().fetchAuthStatus(userId, new AuthApi.AuthStatusCallback() {
                    @Override
                    public void onSuccess(String status) {
                        LoadingHelper.dismiss(MineFragment.this.getActivity());
                        // A status other than the three handled strings only dismisses the
                        // indicator.
                        if(status.equals("auth_pass")){
                            ToastUtils.showShortToast(MineFragment.this.getActivity(),"你已经认证，无需重复认证");

                        }else if(status.equals("no_auth")){
                            showAuthDialog();
                        }else if(status.equals("waiting")){
                            ToastUtils.showShortToast(MineFragment.this.getActivity(),"用户在认证中...");
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        LoadingHelper.dismiss(MineFragment.this.getActivity());
                        ToastUtils.showShortToast(MineFragment.this.getActivity(),message);
                    }
                });
                break;
            case R.id.rl_advise_feedback:
                intent = new Intent(getActivity(), AdviceFeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_contact_service_customer:
                dialPhone();
                break;
            case R.id.rl_settings:
                intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
        }
    }

    // 打开拨号界面并填入客服电话

    private void dialPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The number is read from the text in phoneNumView at tap time; for example, a label
        // "12345" gives the URI tel:12345.
        intent.setData(Uri.parse("tel:" + phoneNumView.getText().toString()));
        startActivity(intent);
    }

    /**
     * This is the same prompt as on the home tab: "立即认证" dismisses the dialog and opens
     * PersonAuthActivity, while "取消" only dismisses it.
     */
    private void showAuthDialog() {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle("");
        builder.setMessage("您还没有认证身份信息");
        builder.setPositiveButton("立即认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                authDialog.dismiss();
                Intent intent = new Intent(MineFragment.this.getActivity(),PersonAuthActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                authDialog.dismiss();
            }
        });
        // The dialog is created on the first call and reused afterwards, and the listeners dismiss
        // it through the authDialog field.
        if (authDialog == null)
            authDialog = builder.create();
        authDialog.show();
    }
}
