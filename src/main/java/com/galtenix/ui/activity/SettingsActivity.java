/*
 * Settings screen that shows the app's version code, opens the app-market details page for the
 * package, and logs out through UserApi, calling AccountManager's logout only after UserApi
 * reports success.
 */
package com.galtenix.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.loanhome.antsuyong.R;
import com.galtenix.base.BaseActivity;
import com.galtenix.api.AccountManager;
import com.galtenix.api.UserApi;

/**
 * 设置Activity
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText;

    @Override
    protected void initView() {
        versionText = findViewById(R.id.tv_version);
        findViewById(R.id.btn_login_out).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_praise).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // getVersionText turns the package's versionCode into the label, so a versionCode of 12
        // shows as V 12.
        versionText.setText(getVersionText());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_praise:
                // An empty market package adds no target package, so the system picks which market
                // app handles the link, or asks.
                openMarket("com.loanhome.yunhuahua" , "");
                break;
            case R.id.btn_login_out:
                UserApi.getInstance().logout(new UserApi.UserCallback() {
                    @Override
                    public void onSuccess() {
                        // After logout the screen stays open and only a toast is shown; on failure
                        // AccountManager is left untouched.
                        AccountManager.getInstance().logout();
                        ToastUtils.showShortToast(SettingsActivity.this , "退出登录");
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.showShortToast(SettingsActivity.this , "退出登录失败");
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 打开应用市场应用详情页
     *
     * @param appPkg：应用的包名
     * @param marketPkg 应用市场的包名，为空则弹出选择框
     */
    private void openMarket(String appPkg , String marketPkg) {
        try {
            if (!TextUtils.isEmpty(appPkg)) {
                Uri uri = Uri.parse("market://details?id=" + appPkg);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if(!TextUtils.isEmpty(marketPkg)) {
                    intent.setPackage(marketPkg);
                }
                // FLAG_ACTIVITY_NEW_TASK starts the market page in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取版本号文本
     */
    private String getVersionText() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "V " + packageInfo.versionCode;
    }
}
