/*
 * Startup screen that first asks the user to accept the user and privacy agreements, remembers
 * acceptance in SharedPreferences, and only then calls initData. initData posts the app id and
 * version name to the version-update endpoint. From the reply it stores a channel-specific policy
 * on MyApplication and reads startAdFlag from the embedded app config. That flag leads to
 * MainActivity at once, to a splash ad loaded through TTAdNative, or to the app's own splash
 * layout for 3000 ms. Network errors, ad errors, timeouts, skips and the end of an ad call
 * goToMainActivity; declining the agreement only finishes.
 */
package com.jalvivan.wallpaper.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jalvivan.wallpaper.MainActivity;
import com.jalvivan.wallpaper.MyApplication;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.adapter.TTAdManagerHolder;
import com.jalvivan.wallpaper.bean.AppConfigBean;
import com.jalvivan.wallpaper.bean.User;
import com.jalvivan.wallpaper.bean.VersionUpdataBean;
import com.jalvivan.wallpaper.bean.VersionUpdataResponse;
import com.jalvivan.wallpaper.constant.ConstChannel;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.netUtil.NetCallback;
import com.jalvivan.wallpaper.netUtil.NetUtils;
import com.jalvivan.wallpaper.util.CommUtils;
import com.jalvivan.wallpaper.util.ToastUtils;
import com.jalvivan.wallpaper.util.Util;

public class SplashActivity extends AppCompatActivity {
    /**
     * Chosen from the version reply by install channel and saved on the application only when
     * non-empty.
     */
    private String policy;
    /**
     * Set in initData and used only there to store the policy.
     */
    private MyApplication application;
    private boolean isFirstUse;
    /**
     * Holds the reply's startAdFlag once the app's own splash is shown.
     */
    private String adType;
    private String adImgUrl;
    private String adResUrl;

    private FrameLayout mSplashContainer;
    //开屏广告加载超时时间
    private static final int AD_TIME_OUT = 5000;
    private boolean mForceGoMain;
    private String TAG;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TAG = this.getLocalClassName();
        mSplashContainer = findViewById(R.id.fl_container);
        // initData runs only after agreement, so no request is sent before the user accepts.
        showPrivacyDialog();
    }

    public void showPrivacyDialog() {
        // Both the preference file and the key are named "isagree". A missing key reads as false,
        // so a first launch shows the dialog.
        SharedPreferences preferences = getSharedPreferences("isagree", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        boolean isagree = preferences.getBoolean("isagree", false);
        if (isagree) {
            initData();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so back or an outside tap cannot close it; only the two buttons do.
            builder.setCancelable(false);
            // The dialog's view comes from dialog_agree, which must provide bt_cancle, bt_sure and
            // tv_message.
            LinearLayout dialogLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_agree, null);
            builder.setView(dialogLayout);
            builder.setCancelable(false);
            TextView bt_cancle = dialogLayout.findViewById(R.id.bt_cancle);
            TextView bt_sure = dialogLayout.findViewById(R.id.bt_sure);
            TextView tv_message = dialogLayout.findViewById(R.id.tv_message);
            String message = "感谢您信任并使用" + getString(R.string.app_name) + "的产品和服务。在您使用" + getString(R.string.app_name) + "App前，请认真阅读并了解我们的";
            String xiangQing = message + "《用户协议》和《隐私协议》";
            // Offsets count from L = message.length() and treat each title as six characters. The
            // first span is [L, L+5) and the second [L+8, L+13), e.g. [40, 45) and [48, 53) when L
            // is 40.
            int start1 = message.length();
            int end1 = start1 + 6 - 1;
            int start2 = end1 + 3;
            int end2 = start2 + 6 - 1;
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(xiangQing);
            // Each span opens its agreement page on top of the still-open dialog.
            ClickableSpan yonghu = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(SplashActivity.this, UserAgreementActivity.class);
                    // Opens the user agreement page on an HTML file bundled in assets, with this
                    // title.
                    intent.putExtra("url", "file:///android_asset/UserLicenseAgreement.html");
                    intent.putExtra("title", "用户使用协议");
                    startActivity(intent);
                }
            };
            ClickableSpan yinsi = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //跳转隐私政策
                    Intent intent = new Intent(SplashActivity.this, PrivacyPolicysTxActivity.class);
                    startActivity(intent);
                }
            };
            ssb.setSpan(yonghu, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(yinsi, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod lets taps inside the text reach the ClickableSpans; without it
            // the spans would not respond.
            tv_message.setMovementMethod(LinkMovementMethod.getInstance());
            tv_message.setText(ssb);
            // show() returns the dialog that both button handlers dismiss.
            AlertDialog dialog = builder.show();
            // Declining finishes without saving the flag, so the dialog appears again on the next
            // launch.
            bt_cancle.setOnClickListener(v -> {
                dialog.dismiss();
                finish();
            });
            bt_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //初始化
                    initData();

                    // commit writes synchronously; once true, later launches go straight from
                    // showPrivacyDialog to initData.
                    editor.putBoolean("isagree", true);
                    editor.commit();
                    dialog.dismiss();

                }
            });

        }
    }

    /**
     * Ad slot code id sent in the AdSlot; mygetExtraInfo replaces it when the launch intent
     * carries a non-empty splash_rit extra.
     */
    private String mCodeId = "YOUR_SPLASH_CODE_ID";//开屏-1080*1920
    /**
     * Selects the express accepted-size call instead of the image one; overridden by the
     * is_express extra.
     */
    private boolean mIsExpress = false;  //是否请求模板广告

    /**
     * Created by both splash paths before loadSplashAd is called on it.
     */
    private TTAdNative mTTAdNative;

    /**
     * Creates the ad loader and loads with the current mCodeId and mIsExpress, without reading the
     * intent extras that mycsjSplash reads first.
     */
    private void csjSplash() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        loadSplashAd();
    }

    /**
     * 初始化部分数据
     */
    private void mygetExtraInfo() {
        Intent intent = getIntent();
        // With no intent, mCodeId and mIsExpress keep their field values.
        if (null == intent) {
            return;
        }
        String codeId = intent.getStringExtra("splash_rit");
        if (!TextUtils.isEmpty(codeId)) {
            mCodeId = codeId;
        }
        // A missing is_express extra sets mIsExpress to false.
        mIsExpress = intent.getBooleanExtra("is_express", false);
    }

    private void mycsjSplash() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        // Extras are read before myloadSplashAd so the AdSlot uses the overridden code id and
        // mode.
        mygetExtraInfo();

        myloadSplashAd();
    }


    /**
     * 加载开屏广告
     */
    private void myloadSplashAd() {
        //step4:创建广告请求参数AdSlot,注意其中的setImageAcceptedSize是请求广告的期望大小,单位px,非最终广告大小
        AdSlot adSlot;
        if (mIsExpress) {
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


        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int code, String message) {
                // A load error shows the SDK message as a toast and then moves on to MainActivity.
                ToastUtils.shortShowStr(SplashActivity.this, message);
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                ToastUtils.shortShowStr(SplashActivity.this, "开屏广告加载超时");
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    return;
                }
                //获取SplashView
                final View view = ad.getSplashView();
                //把SplashView 添加到ViewGroup中
                if (mSplashContainer != null && !SplashActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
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

                    @Override
                    public void onAdSkip() {
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        goToMainActivity();
                    }
                });
                // A download listener is attached only to ads whose interaction type is a
                // download; its hasShow flag flips once on the first progress callback.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                                     String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                     String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {


                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Sends the version request and turns its reply into the splash choice; it is reached only
     * after the agreement is accepted.
     */
    private void initData() {
        application = (MyApplication) getApplication();
        VersionUpdataBean versionUpdataBean = new VersionUpdataBean();
        // The request param pairs Constants.WX_APP_ID with the installed version name and is
        // serialized with fastjson.
        VersionUpdataBean.VersionUpdataInfo versionUpdataInfo = new VersionUpdataBean.VersionUpdataInfo(Constants.WX_APP_ID, CommUtils.getVersionName(SplashActivity.this));
        versionUpdataBean.setParam(versionUpdataInfo);
        NetUtils.post(Constants.GET_VERSION_UPDATE, JSON.toJSONString(versionUpdataBean), new NetCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                // Any network error skips the policy and config and goes straight to MainActivity.
                goToMainActivity();
            }

            @Override
            public void parse(Object t) {
                // The raw result's toString is parsed. A null parse leaves policy unchanged and
                // ends in the final else branch.
                VersionUpdataResponse response = JSON.parseObject(t.toString(), VersionUpdataResponse.class);
                // The install channel decides which of the reply's policy fields is used.
                String channel = Util.getChannel(SplashActivity.this);
                // Only the HW, OPPO, XM and VIVO channels set policy; any other channel, or no
                // response, leaves it unchanged.
                switch (response == null ? "" : channel) {
                    case ConstChannel.huawei:
                        policy = response.getHuawei();
                        break;
                    case ConstChannel.oppo:
                        policy = response.getOppo();
                        break;
                    case ConstChannel.xiaomi:
                        policy = response.getMillet();
                        break;
                    case ConstChannel.vivo:
                        policy = response.getVivo();
                        break;
                }

                // policy starts null, so an unmatched channel or an empty value leaves the
                // application's policy untouched.
                if (!TextUtils.isEmpty(policy)) {
                    application.setPolicy(policy);
                }

                if (response != null) {
                    if (response != null) {
                        String appConfig = response.getAppConfig();
                        if (!TextUtils.isEmpty(appConfig)) {
                            // appConfig is itself a JSON string nested in the reply, parsed into
                            // AppConfigBean.
                            AppConfigBean bean = JSON.parseObject(appConfig, AppConfigBean.class);

                            // Only the exact values "NONE", "CSJ" and "SYS" are matched; any other
                            // value, null included, goes to MainActivity at once.
                            String startAdFlag = bean.getStartAdFlag();
                            if ("NONE".equals(startAdFlag)) {
                                //不显示
                                goToMainActivity();
                            } else if ("CSJ".equals(startAdFlag)) {
                                //穿山甲
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mycsjSplash();
                                    }
                                });

                            } else if ("SYS".equals(startAdFlag)) {
                                //本平台
                                runOnUiThread(() -> {
                                    // The theme is applied before inflation so the inflated layout
                                    // resolves its attributes against MySplashTheme.
                                    SplashActivity.this.getTheme().applyStyle(R.style.MySplashTheme, true);
                                    mSplashContainer.removeAllViews();
                                    // Inflates activity_splash again and nests it inside
                                    // fl_container, replacing whatever the container held.
                                    View contentView = FrameLayout.inflate(SplashActivity.this, R.layout.activity_splash, null);
                                    ImageView logoView = contentView.findViewById(R.id.img_logo);
                                    mSplashContainer.addView(contentView);
                                    adType = response.getStartAdFlag();

                                    // Shows the splash for 3000 ms on the main thread, then goes to
                                    // the main page.
                                    mSplashContainer.postDelayed(() -> goToMainActivity(), 3000);
                                });
                            } else {
                                goToMainActivity();
                            }


                        } else {
                            // An empty appConfig also goes straight to MainActivity.
                            goToMainActivity();
                        }
                    } else {
                        goToMainActivity();
                    }
                } else {
                    goToMainActivity();
                }


            }
        });
    }

    /**
     * 自动登录
     */
    private void login(User user) {

        // These are fastjson JSONObjects, so put throws no checked exception and needs no
        // try/catch.
        JSONObject param = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        param.put("appId", user.getAppId());
        param.put("type", user.getLoginType());
        param.put("nickName", user.getNickname());
        param.put("unionInfo", user.getUnionInfo());
        jsonObject.put("param", param);
        NetUtils.postForLogin(Constants.login, jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SplashActivity.this, "login,onError=" + errorCode + msg, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void parse(Object t) {
                // The result is cast straight to String as the token; it is stored before
                // writeCache so the cached user includes it.
                user.setToken((String) t);
                user.writeCache(SplashActivity.this);//登录成功时再来缓存
                if (user.isHaveCaoZuo()) {//有操作记录
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, InterestCategoryActivity.class));
                }
                finish();


            }
        });
    }

    /**
     * Same request as myloadSplashAd, but errors use showToast and a null ad goes to MainActivity
     * instead of just returning.
     */
    private void loadSplashAd() {
        //step4:创建广告请求参数AdSlot,注意其中的setImageAcceptedSize是请求广告的期望大小,单位px,非最终广告大小
        AdSlot adSlot;
        if (mIsExpress) {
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

        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int code, String message) {
                showToast(message);
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                showToast("开屏广告加载超时");
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    goToMainActivity();
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                //把SplashView 添加到ViewGroup中
                if (mSplashContainer != null && !SplashActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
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

                    @Override
                    public void onAdSkip() {
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        goToMainActivity();
                    }
                });
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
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
                        public void onInstalled(String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }


    /**
     * 跳转到主页面
     */
    private void goToMainActivity() {
        // Each call starts a fresh MainActivity and finishes this screen. It is reached alike from
        // network callbacks, SDK callbacks and the SYS delay.
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    private void showToast(String msg) {
        ToastUtils.shortShowStr(this, msg);
    }


}
