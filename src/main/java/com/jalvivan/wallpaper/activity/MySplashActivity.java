/*
 * Runs the launch screen: it sends the app id and current version name through the presenter, and
 * the answer arrives in httpCallback or httpError. A successful answer can store a
 * channel-specific policy text and the ad config in MyApplication. It then goes to MainActivity at
 * once, loads a splash ad from the ad SDK into the fl_ad container, or shows a locally inflated
 * splash image for three seconds. Most branches end in goToMainActivity, which starts MainActivity
 * and finishes this activity. The mForceGoMain flag, set in onStop and read in onResume, sends a
 * returning user to the main page as well.
 */
package com.jalvivan.wallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jalvivan.wallpaper.MainActivity;
import com.jalvivan.wallpaper.MyApplication;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.activity.contract.SplashContract;
import com.jalvivan.wallpaper.activity.presenter.SplashPresenter;
import com.jalvivan.wallpaper.adapter.TTAdManagerHolder;
import com.jalvivan.wallpaper.base.BaseMvpActivity;
import com.jalvivan.wallpaper.bean.AppConfigBean;
import com.jalvivan.wallpaper.bean.VersionUpdataBean;
import com.jalvivan.wallpaper.constant.ConstChannel;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.response.VersionUpdataResponse;
import com.jalvivan.wallpaper.util.CommUtils;
import com.jalvivan.wallpaper.util.ToastUtils;
import com.jalvivan.wallpaper.util.Util;

public class MySplashActivity extends BaseMvpActivity<SplashPresenter> implements SplashContract.View {

    private Context mContext;
    /**
     * Load timeout in milliseconds, passed as the last argument of loadSplashAd; when the SDK
     * reports a timeout, the user goes to the main page.
     */
    private static final int AD_TIME_OUT = 5000;
    /**
     * Ad slot code id; it starts as the launch constant and is replaced by a non-empty
     * "splash_rit" intent extra in mygetExtraInfo.
     */
    private String mCodeId = Constants.CSJ_CODE_ID_Launch;
    /**
     * Read from the "is_express" extra; it decides whether myloadSplashAd calls
     * setExpressViewAcceptedSize or setImageAcceptedSize.
     */
    private boolean mIsExpress = false; //是否请求模板广告
    /**
     * Once the activity has been stopped, this stays true, so every later onResume jumps to
     * MainActivity instead of leaving the splash on screen.
     */
    private boolean mForceGoMain; //强制跳到主页面

    /**
     * Filled by MySplashActivity_ViewBinding; it holds either the SDK splash view or the inflated
     * SYS splash layout.
     */
    @BindView(R.id.fl_ad)
    FrameLayout mSplashContainer;
    /**
     * Picked by channel in httpCallback; it stays null when no channel case matches.
     */
    private String policy;
    private TTAdNative mTTAdNative;

    /**
     * Assigned from the server answer only in the SYS branch, where adImgUrl is the image that is
     * displayed.
     */
    private String adImgUrl, adResUrl, adType;
    private MyApplication application;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_splash;
    }

    @Override
    protected void initInject() {
        // Sets mPresenter through the activity component; initData calls mPresenter, so this must
        // have run first.
        getActivityComponent().inject(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initViewAndData() {
        // mContext is needed for the version name, the toasts and the intents, so it is set before
        // initData runs.
        mContext = this;
        initData();
    }

    /**
     * Builds the version request from WX_APP_ID and the current version name; the presenter
     * answers through httpCallback or httpError.
     */
    private void initData() {
        VersionUpdataBean versionUpdataBean = new VersionUpdataBean();
        VersionUpdataBean.VersionUpdataInfo versionUpdataInfo = new VersionUpdataBean.VersionUpdataInfo(Constants.WX_APP_ID, CommUtils.getVersionName(mContext));
        versionUpdataBean.setParam(versionUpdataInfo);
        mPresenter.selectSplash(versionUpdataBean);
    }

    /**
     * Creates the ad loader from TTAdManagerHolder with this activity. mygetExtraInfo must run
     * before myloadSplashAd so that the slot uses any code id and express flag taken from the
     * intent.
     */
    private void mycsjSplash() {
        //step2:创建TTAdNative对象，createAdNative(Context context) banner广告context需要传入Activity对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        //加载开屏广告
        /**
         * 视图注意
         * SDK为开屏广告提供了两种样式，开发者可以根据自己的需要通过传入不同的宽高(参数2和3)来控制具体开屏样式。
         实现中，开屏中的视图是固定的，显示位置、和缩放效果由传入的参数来控制的。开发者需要做的是保证开屏广告的显示位置与接入广告时的意图相一致。
         样式一：全屏开屏广告，
         样式二：半屏开屏广告，显示在用户看到的图像的顶部或者底部，
         // */
        mygetExtraInfo();
        myloadSplashAd();
    }

    /**
     * A null intent keeps both defaults. A missing or empty "splash_rit" keeps mCodeId. A missing
     * "is_express" sets mIsExpress to false.
     */
    private void mygetExtraInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String codeId = intent.getStringExtra("splash_rit");
        if (!TextUtils.isEmpty(codeId)) {
            mCodeId = codeId;
        }
        mIsExpress = intent.getBooleanExtra("is_express", false);
    }

    @Override
    protected void onResume() {
        // This is checked before super.onResume, so a stopped-then-resumed splash leaves at once.
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    /**
     * Both branches request a 1080 by 1920 size with the same code id; only the size setter
     * differs.
     */
    private void myloadSplashAd() {
        AdSlot adSlot;
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp，请传入实际需要的大小，
            //比如：广告下方拼接logo、适配刘海屏等，需要考虑实际广告大小
             adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setExpressViewAcceptedSize(1080, 1920)
                    .build();
        } else {
             adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }

        //加载开屏广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // A load error and a timeout both give up on the ad: a toast shows the SDK message or
            // a timeout text, then the user goes to the main page.
            @Override
            public void onError(int code, String message) {
                ToastUtils.shortShowStr(mContext, message);
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                ToastUtils.shortShowStr(mContext, "开屏广告加载超时");
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad returns without navigating; nothing in this listener moves on, so only
                // a later onResume after onStop leaves the screen.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // If the container is unbound or the activity is finishing, the ad is not shown
                // and the user goes to main, but the listeners below are still attached.
                if (mSplashContainer != null && !MySplashActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高
                    mSplashContainer.addView(view);
                } else {
                    goToMainActivity();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    // Skip and the end of the countdown are the only ad events that leave the
                    // splash; a click or a show does nothing here.
                    @Override
                    public void onAdSkip() {
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        goToMainActivity();
                    }
                });
                // 4: 下载类广告
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    // This is attached only for download-type ads. The only state it keeps is
                    // hasShow, which the first active-download callback sets to true.
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    //跳转到主页面
    private void goToMainActivity() {
        // Finishing after startActivity removes the splash from the back stack, so Back from
        // MainActivity does not return here.
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void httpCallback(VersionUpdataResponse response) {
        // A failed response skips all config handling and goes straight to the main page.
        if (response.isSuccess()) {
            VersionUpdataResponse.VersionUpdataInfo info = response.getResult();
            application = (MyApplication) getApplication();
            String channel = Util.getChannel(this);
            // Only the HW, XM, OPPO and VIVO channels pick a policy text; any other channel, or a
            // null result, leaves policy as it was, and only a non-empty policy is stored.
            switch (info == null ? "" : channel) {
                case ConstChannel.huawei:
                    policy = info.getHuawei();
                    break;
                case ConstChannel.xiaomi:
                    policy = info.getMillet();
                    break;
                case ConstChannel.oppo:
                    policy = info.getOppo();
                    break;
                case ConstChannel.vivo:
                    policy = info.getVivo();
                    break;
            }
            if (!TextUtils.isEmpty(policy)) {
                application.setPolicy(policy);
            }
            // isAd is reset to false before the config is read; only the CSJ branch sets it back
            // to true.
            application.setIsAd(false);
            // With no info, or with empty appConfig JSON, no ad config is stored and the user goes
            // straight to main.
            if (info != null) {
                String appConfigJson = info.getAppConfig();
                if (!TextUtils.isEmpty(appConfigJson)) {
                    // Parsed with fastjson. The adConfig list is stored in the static
                    // MyApplication.adConfigList before the start flag is acted on, so every
                    // branch below sees it.
                    AppConfigBean appConfig = JSON.parseObject(appConfigJson, AppConfigBean.class);
                    String startAdFlag = appConfig.getStartAdFlag();
                    MyApplication.adConfigList = appConfig.getAdConfig();
                    // The start flag is read as follows: "NONE" goes to main, "CSJ" loads the SDK
                    // splash ad, "SYS" shows the local splash, and any other value goes to main.
                    if ("NONE".equals(startAdFlag)) {
                        goToMainActivity();
                    } else if ("CSJ".equals(startAdFlag)) {
                        application.setIsAd(true);
                        mycsjSplash();
                    } else if ("SYS".equals(startAdFlag)) {
                        // Applies MySplashTheme over the current theme with force true, so its
                        // attributes replace those already set.
                        getTheme().applyStyle(R.style.MySplashTheme, true);
                        mSplashContainer.removeAllViews();
                        View view = FrameLayout.inflate(mContext, R.layout.activity_splash_my, null);
                        ImageView imageView = view.findViewById(R.id.img_logo);
                        mSplashContainer.addView(view);
                        adType = info.getAdType();
                        adImgUrl = info.getAdImgUrl();
                        adResUrl = info.getAdResUrl();
                        // Loads adImgUrl into the img_logo view of the inflated layout and passes
                        // R.mipmap.bg_splash along to the loader.
                        Util.displayBlendImgView(mContext, imageView, adImgUrl, R.mipmap.bg_splash);
                        // Shows the splash for 3000 ms without holding the main thread, then goes
                        // to the main page.
                        mSplashContainer.postDelayed(() -> goToMainActivity(), 3000);

                    } else {
                        goToMainActivity();
                    }
                } else {
                    goToMainActivity();
                }
            } else {
                goToMainActivity();
            }
        } else {
            goToMainActivity();
        }
    }

    @Override
    public void httpError(String error) {
        // A toast tells the user the server is down, and the activity moves on to the main page
        // without any config.
        show_Toast("服务器宕机了。。。");
        goToMainActivity();
    }
}
