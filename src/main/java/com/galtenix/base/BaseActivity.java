/*
 * Fixes the startup order for screens: onCreate sets the layout from getLayoutId, then runs
 * initView and then initData, so view lookups in initView find the inflated views.
 */
package com.galtenix.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();
}
