/*
 * Shows a web page whose address comes from the launching intent's "url" extra, in a WebView with
 * JavaScript turned on. After each page finishes loading, it calls the page's getFromAndroid
 * function with one argument: the company name and app name joined by a comma. It also exposes a
 * JsInteration object to the page under the name "android", so page script can call back into the
 * activity. The back method on that object stores the text before the first '#' in mIsAtention.
 */
package com.jalvivan.wallpaper.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.jalvivan.wallpaper.R;

public class XukeXieyiActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_url;
    }

    @Override
    protected void initTitleBar() {
    }

    private WebView urlWebView;
    private String url;
    private int isEnshrine = 2;

    private Context mContext;
    private String mIsAtention;
    private String resId;
    private boolean isScJr;

    @Override
    public void initView() {
        mContext = this;
        url = getIntent().getStringExtra("url");
        getIntent().getStringExtra("title");
        urlWebView =  findViewById(R.id.webView);
        WebSettings settings = urlWebView.getSettings();
        // JavaScript must be on for both the injected getFromAndroid call and the "android" bridge
        // to work.
        settings.setJavaScriptEnabled(true);
        urlWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // 把公司名和应用名传给页面脚本
                String js = "javascript:getFromAndroid(\"" + getString(R.string.company_name) + "," + getString(R.string.app_name)+ "\")";
                 // A "javascript:" URL runs the script inside the page that just loaded rather
                 // than navigating away. Because this sits in onPageFinished, it runs again after
                 // every page load in this WebView.
                 webView.loadUrl(js);
                Log.e("cartoon","这是啥参数啊："+js);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load every link itself, so navigation stays
                // inside this activity.
                return false;
            }
        });

         // The bridge is registered before loadUrl so the first page can already reach
         // window.android.
         urlWebView.addJavascriptInterface(new JsInteration(), "android");
         urlWebView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         ButterKnife.bind(this);
    }

    public class JsInteration {

        @JavascriptInterface
        public void back(String s) {
            String[] parts=s.split("#");
            mIsAtention=parts[0];
        }
    }
}
