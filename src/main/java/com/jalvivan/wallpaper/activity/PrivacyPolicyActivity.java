/*
 * Shows the bundled PrivacyAgreement.html asset in a WebView with a progress indicator; once a
 * page finishes, it calls the page's getFromAndroid function with the company and app names and
 * hides the progress.
 */
package com.jalvivan.wallpaper.activity;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvivan.wallpaper.R;

/**
 * 隐私政策页
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected void initView() {
        showProgress();
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl("file:///android_asset/PrivacyAgreement.html");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load followed links itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The function receives a single string: the company name and the app name joined
                // by a comma.
                String js = "javascript:getFromAndroid(\"" + getString(R.string.company_name) + "," + getString(R.string.app_name) + "\")";
                view.loadUrl(js);
                Log.e("cartoon","这是啥参数啊："+js);
                dismissProgress();
            }
        });
    }

    /**
     * Only iv_go_back is handled, and it closes the page.
     */
    public void onViewClick(View v){
        switch (v.getId()){
            case R.id.iv_go_back:
                finish();
                break;
        }
    }
}
