/*
 * Shows an agreement page in an embedded WebView under a fixed title, with a back icon that closes
 * the screen. initView sets up the WebView, attaches a progress client that drives the loading
 * bar, loads a fixed address, and keeps link clicks inside the same WebView. The back key first
 * steps back through the WebView's history and leaves the activity only when there is no history
 * left. The progress bar and the WebView are shared by initView, the key handler and the inner
 * progress client.
 */
package com.galtenix.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loanhome.antsuyong.R;
import com.galtenix.base.BaseActivity;

public class YunProtocolActivity extends BaseActivity {
    private TextView titleView;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void initView() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText("运花花协议");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(R.id.webView1);
        progressBar = findViewById(R.id.progressBarLoading);
        // The maximum is 100 because WebChromeClient reports load progress as a percentage from 0
        // to 100, which is written straight into the bar.
        progressBar.setMax(100);

        //初始化WebView
        webView.getSettings().setUseWideViewPort(true);//使用宽视口
        webView.getSettings().setJavaScriptEnabled(true);//支持JS交互
        webView.getSettings().setSupportZoom(true);//支持缩放
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);//设置默认缩放级别
        String url = "https://protocol-host.example/frontend_loan_service/common?funid=31&appid=3";
        // This is set before loadUrl, so the progress of the first page load already reaches the
        // bar.
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.loadUrl(url);
        //设置WebViewClient，这样点击网页上的链接，还是在当前的WebView中跳转，不会跳到系统浏览器中
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//让WebView加载这个链接,不用系统的浏览器
                // Each followed link installs a fresh progress client that behaves the same way as
                // the current one.
                view.setWebChromeClient(new ProgressChromeClient());
                // Returning true cancels the WebView's own handling, so only the loadUrl call
                // above performs the navigation.
                return true;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aj;
    }
    /**
     * 返回键优先在WebView内后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // canGoBack covers the case with no history, such as the first page, where the key falls
        // through to the default handling that leaves the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        { // 表示按返回键时的操作
            webView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    //webView加载进度条
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100, and no code in this activity makes it visible again,
                // so progress on later links goes to a hidden bar.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
