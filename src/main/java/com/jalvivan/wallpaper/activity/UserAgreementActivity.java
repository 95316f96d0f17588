/*
 * Shows the page whose URL arrives in the "url" intent extra inside a JavaScript-enabled WebView,
 * under the fixed title 用户协议. The close image starts SplashActivity and finishes this screen. The
 * status bar is set to dark text.
 */
package com.jalvivan.wallpaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.jalvivan.wallpaper.R;

public class UserAgreementActivity extends AppCompatActivity {

    private TextView tvTitle;
    private ImageView tvqx;
    private WebView urlWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        tvTitle= findViewById(R.id.tv_title);
        tvTitle.setText("用户协议");
        userAgree();
        onclick();
        //透明状态栏 改为黑色字体
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true).init();
    }

    private void userAgree() {
        urlWebView = findViewById(R.id.webView);
        WebSettings webSettings = urlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // No default is applied, so the caller must supply the "url" extra.
        String agreementUrl = getIntent().getStringExtra("url");
        urlWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load tapped links itself instead of handing
                // them to another app.
                return false;
            }
            });
        urlWebView.loadUrl(agreementUrl);
    }

    private void onclick() {
        tvqx=findViewById(R.id.tv_qx);
        tvqx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(UserAgreementActivity.this, SplashActivity.class);
                    startActivity(intent);
                    // Finishing after starting SplashActivity removes this screen from the back
                    // stack, so Back from the splash screen does not return here.
                    finish();
                    }
                });
    }


}
