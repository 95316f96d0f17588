/*
 * Fetches the policy texts for WX_APP_ID from the server with Retrofit and RxJava. AutoDispose
 * ties the subscription to this activity's lifecycle. On success it picks the text matching the
 * device ROM reported by RomUtil and loads it into the WebView as HTML. Errors are only logged.
 * The tv_qx view finishes the activity.
 */
package com.jalvivan.wallpaper.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.activity.service.ApiService;
import com.jalvivan.wallpaper.bean.PrivacyBean;
import com.jalvivan.wallpaper.http.RetrofitUtils;
import com.jalvivan.wallpaper.http.RxSchedulers;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.util.RomUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.functions.Consumer;

public class PrivacyPolicysActivity extends AppCompatActivity {



    private WebView urlWebView;
    private TextView tvTitle;
    private ImageView tvqx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policys);
        tvTitle =  findViewById(R.id.tv_title);
        tvTitle.setText("隐私政策指引");
        loadPrivacyPolicy();
        onclick();
        // Runs after setContentView; it sets dark status-bar text and dark navigation-bar icons.
        ImmersionBar.with(PrivacyPolicysActivity.this).statusBarDarkFont(true).navigationBarDarkIcon(true).init();
    }

    private void loadPrivacyPolicy() {
        // RxSchedulers.io_main is applied before AutoDispose, so the request is disposed when the
        // lifecycle ends. A failure only reaches the logging consumer, and the WebView then stays
        // empty.
        RetrofitUtils.getInstance().create(ApiService.class).getPrivacyHt(Constants.WX_APP_ID)
                .compose(RxSchedulers.io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).
                subscribe(new Consumer<PrivacyBean>() {
                    @Override
                    public void accept(PrivacyBean privacyBean) throws Exception {
                        Log.e("TAG", "userAgree++++++++++++" + privacyBean.getResult().getHuawei());
                        // The WebView is looked up inside the callback, and JavaScript is enabled
                        // before any HTML is loaded.
                        urlWebView =  findViewById(R.id.webView);
                        urlWebView.getSettings().setJavaScriptEnabled(true);
                        // The RomUtil checks run in order (isVivo, isEmui, isOppo, isMiui) and the
                        // first match picks the text; a device matching none leaves the WebView
                        // empty.
                        if (RomUtil.isVivo()){
                            // A null base URL makes the WebView treat the page as about:blank, so
                            // relative links in the HTML do not resolve.
                            urlWebView.loadDataWithBaseURL(null, privacyBean.getResult().getVivo(), "text/html", "UTF-8", null);
                        }else if(RomUtil.isEmui()){
                            urlWebView.loadDataWithBaseURL(null, privacyBean.getResult().getHuawei(), "text/html", "UTF-8", null);
                        }else if(RomUtil.isOppo()){
                            urlWebView.loadDataWithBaseURL(null, privacyBean.getResult().getOppo(), "text/html", "UTF-8", null);
                        }else if(RomUtil.isMiui()){
                            urlWebView.loadDataWithBaseURL(null, privacyBean.getResult().getMillet(), "text/html", "UTF-8", null);
                        }else if(RomUtil.isMiui()){
                            urlWebView.loadDataWithBaseURL(null,  privacyBean.getResult().getTencent(), "text/html", "UTF-8", null);
                        }else if(RomUtil.isMiui()){
                            urlWebView.loadDataWithBaseURL(null, privacyBean.getResult().getSamsung(), "text/html", "UTF-8", null);
                        }

                    }
                }, throwable -> Log.e("TAG", "userAgree: " + throwable));
    }

    private void onclick(){

        // Tapping tv_qx just finishes the activity, returning to whatever screen opened it.
        tvqx = findViewById(R.id.tv_qx);
        tvqx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

}
