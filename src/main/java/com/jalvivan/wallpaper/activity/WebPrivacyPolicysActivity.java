/*
 * Loads the same server-provided privacy HTML as WebPrivacyPolicyActivity into a WebView, choosing
 * the variant by ROM once the request succeeds. initViewAndData wires the close button and starts
 * the request. Presenter injection runs in initListener, while initInject and the
 * LoginContract.View callbacks do nothing. Unlike the other activity, it reads no url extra.
 */
package com.jalvivan.wallpaper.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.activity.contract.LoginContract;
import com.jalvivan.wallpaper.activity.presenter.LoginPresenter;
import com.jalvivan.wallpaper.activity.service.ApiService;
import com.jalvivan.wallpaper.base.BaseMvpActivity;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.bean.PrivacyBean;
import com.jalvivan.wallpaper.http.RetrofitUtils;
import com.jalvivan.wallpaper.http.RxSchedulers;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.response.AccountInformationResponse;
import com.jalvivan.wallpaper.response.LoginResponse;
import com.jalvivan.wallpaper.util.RomUtil;
import com.jalvivan.wallpaper.util.TitleBarUtils;

import io.reactivex.functions.Consumer;

/**
 * Same privacy page as WebPrivacyPolicyActivity, but closing only finishes and returns to the
 * previous screen.
 */
public class WebPrivacyPolicysActivity extends BaseMvpActivity<LoginPresenter> implements LoginContract.View {
    /**
     * This tag string matches the one in WebPrivacyPolicyActivity, so logs from both screens share
     * it.
     */
    private static final String TAG = "WebPrivacyPolicyActivity";
    private String url;
    private WebView urlWebView;
    private TitleBarUtils titleBarUtils;
    private Context mContext;
    private String title;
    private int isEnshrine = 2;
    private boolean isScJr;
    private String mIsAtention;
    private String resId;

    public WebPrivacyPolicysActivity() {

    }


    @Override
    protected int getLayout() {
        return R.layout.activity_web_url;
    }

    @Override
    public void httpCallback(BaseResponse response) {

    }

    @Override
    public void httpCallback(LoginResponse response) {

    }

    @Override
    public void httpCallback(AccountInformationResponse response) {

    }

    @Override
    public void httpError(String msg) {

    }

    @Override
    protected void initInject() {
    }

    @Override
    protected void initViewAndData() {
        mContext = this;
        ImageView tv_qx  = findViewById(R.id.tv_qx);
        tv_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() alone returns to whatever screen started this one.
                finish();
            }
        });
        loadPrivacyPolicy();

    }

    private void loadPrivacyPolicy() {
        // Keyed by Constants.WX_APP_ID; retry(2L) resubscribes up to two more times after an
        // error, so the handler below runs only after a third failure.
        RetrofitUtils.getInstance().create(ApiService.class).getPrivacyHt(Constants.WX_APP_ID)
                .compose(RxSchedulers.<PrivacyBean>io_main())
                .retry(2L)
                .subscribe(new Consumer<PrivacyBean>() {
                    @Override
                    public void accept(PrivacyBean privacyBean) throws Exception {
                        Log.d(TAG, "textS222222" + privacyBean.getResult().getOppo());
                        // The WebView is fetched only on success, and JavaScript is turned on
                        // before content loads.
                        urlWebView = findViewById(R.id.webView);
                        //设置WebView属性，能够执行Javascript脚本
                        urlWebView.getSettings().setJavaScriptEnabled(true);
                        //设置Web视图
                        if (RomUtil.isVivo()) {
                            // vivo, EMUI, Oppo and MIUI are tested in that order and the first
                            // match wins; EMUI and unmatched devices both get the Huawei HTML.
                            // With a null base URL the WebView uses about:blank, so relative links
                            // in the HTML have no server base.
                            urlWebView.loadDataWithBaseURL(null, privacyBean.getResult().getVivo(), "text/html", "UTF-8", null);
                        } else if (RomUtil.isEmui()) {
                            urlWebView.loadDataWithBaseURL(null, privacyBean.getResult().getHuawei(), "text/html", "UTF-8", null);
                        } else if (RomUtil.isOppo()) {
                            urlWebView.loadDataWithBaseURL(null, privacyBean.getResult().getOppo(), "text/html", "UTF-8", null);
                        } else if (RomUtil.isMiui()) {
                            urlWebView.loadDataWithBaseURL(null, privacyBean.getResult().getMillet(), "text/html", "UTF-8", null);
                        } else {
                            urlWebView.loadDataWithBaseURL(null, privacyBean.getResult().getHuawei(), "text/html", "UTF-8", null);
                        }
                    }
                }, throwable -> {
                    // After the retries the error is only logged, and the WebView shows nothing.
                    Log.d(TAG, "loadMore: " + throwable);
                });
    }

    @Override
    protected void initListener() {
        // Presenter injection through the activity component happens here, not in the empty
        // initInject.
        getActivityComponent().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

}
