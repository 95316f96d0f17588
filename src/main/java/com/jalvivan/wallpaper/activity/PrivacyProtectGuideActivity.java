/*
 * Installs a WebViewClient on web_view that keeps link loading inside the WebView and, after each
 * finished page, calls the page's getFromAndroid function with the company and app names; initView
 * itself loads no URL.
 */
package com.jalvivan.wallpaper.activity;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvivan.wallpaper.R;

/**
 * 隐私保护帮助页。
 */
public class PrivacyProtectGuideActivity extends BaseActivity {

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_protect_guide;
    }

    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself rather than hand it to
                // another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The single argument is the company name and the app name joined by a comma.
                String js = "javascript:getFromAndroid(\"" + getString(R.string.company_name) + "," + getString(R.string.app_name) + "\")";
                view.loadUrl(js);
                Log.e("cartoon","这是啥参数啊："+js);
            }
        });
    }
}
