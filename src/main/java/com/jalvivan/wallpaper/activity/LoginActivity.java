/*
 * Signs the user in through QQ or WeChat via ShareSDK once the licence checkbox is ticked, then
 * exchanges the third-party identity for a server token. The checkbox text is turned into two
 * tappable links, one opening a bundled agreement page and one the privacy policy. A login tap
 * checks agreement and that the client app is installed, authorizes on the platform, copies the
 * profile into the shared User instance and posts it to the login endpoint. On success the token
 * is cached and the interest-category screen opens.
 */
package com.jalvivan.wallpaper.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.User;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.netUtil.NetCallback;
import com.jalvivan.wallpaper.netUtil.NetUtils;
import com.jalvivan.wallpaper.util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private CheckBox cbXukeXieyi;
    private String userIcon;
    private String userId;
    private String userName;
    private String TAG;

    /**
     * Its callback returns false for every message, so messages sent to it do no work of their
     * own.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    private Intent agreementIntent;
    private Intent privacyIntent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        TAG = getLocalClassName();
        cbXukeXieyi = findViewById(R.id.cb_xuke_xiyi);
        initCheckBox();
        // The privacy intent is built once here, while the agreement intent is built on each tap.
        privacyIntent = new Intent(LoginActivity.this, PrivacyPolicysActivity.class);
    }


    private void initCheckBox() {
        String text = cbXukeXieyi.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                agreementIntent = new Intent(LoginActivity.this, XukeXieyiActivity.class);
                // Opens the agreement as a local asset HTML page, passing the page title as an
                // extra.
                agreementIntent.putExtra("url","file:///android_asset/UserLicenseAgreementHW.html");
                agreementIntent.putExtra("title","用户许可协议");
                startActivity(agreementIntent);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(privacyIntent);
            }
        };
        // 第一个《》内为许可协议，最后一个《》内为隐私政策
        int agreementStart = text.indexOf("《");
        int agreementEnd = text.lastIndexOf("》");
        // The agreement link covers the six characters after the first 《: with 《 at index 10,
        // indices 11 to 16.
        spannableString.setSpan(agreementSpan, agreementStart + 1, agreementStart + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The privacy link covers the six characters before the last 》: with 》 at index 40,
        // indices 34 to 39.
        spannableString.setSpan(privacySpan, agreementEnd - 6, agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan noLinkForegroundColorSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.color_E56781)
        );
        ForegroundColorSpan linkForegroundColorSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.color_E56781)
        );
        // Colour spans take one more character on each side, so the brackets are coloured too:
        // indices 10 to 17 and 33 to 40 in the examples above.
        spannableString.setSpan(noLinkForegroundColorSpan, agreementStart, agreementStart + 8
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(linkForegroundColorSpan, agreementEnd - 7, agreementEnd + 1
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        cbXukeXieyi.setMovementMethod(LinkMovementMethod.getInstance());
        cbXukeXieyi.setText(spannableString);

    }

    @Override
    protected void initTitleBar() {
    }

    public void onViewClick(View view) {
        User user = User.getInstance();
        switch (view.getId()) {
            case R.id.ll_qq_login:
                // Both buttons require the agreement to be ticked and then the matching client to
                // be installed before authorizing.
                if (!cbXukeXieyi.isChecked()) {
                    Toast.makeText(this, R.string.please_choose_agree, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Util.isQQClientAvailable(this)) {
                    Toast.makeText(this, "请先安装qq", Toast.LENGTH_SHORT).show();
                    return;
                }
                thirdPartyLogin(QQ.NAME);
                break;
            case R.id.ll_wechat_login:
                if (!cbXukeXieyi.isChecked()) {
                    Toast.makeText(this, R.string.please_choose_agree, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Util.isWeiXinAvaliable(this)) {
                    Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                thirdPartyLogin(Wechat.NAME);
                break;
        }
    }

    /**
     * QQ或微信第三方登陆
     */
    private void thirdPartyLogin(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);

        // Removes an existing authorization so each login goes through a fresh authorization.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        platform.SSOSetting(false);
        ShareSDK.setActivity(LoginActivity.this);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                // Only the user-information action is handled; it carries the profile read from
                // the platform's PlatformDb.
                if (action == Platform.ACTION_USER_INFOR) {
                    PlatformDb db = platform.getDb();
                    String sex = db.getUserGender();
                    userIcon = db.getUserIcon();
                    userId = db.getUserId();
                    userName = db.getUserName();
                    User instance = User.getInstance();
                    // QQ logins are typed 4 and WeChat logins 3; the server receives this as
                    // "type".
                    if (QQ.NAME.equals(platformName)) {
                        instance.setLoginType(4);
                    }else if (Wechat.NAME.equals(platformName)) {
                        instance.setLoginType(3);
                    }
                    instance.setNickname(userName);
                    instance.setHeadImgUrl(userIcon);
                    instance.setUnionInfo(userId);
                    login(instance);
                    Message message = handler.obtainMessage(1, instance);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, "onError" + action + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, R.string.shou_quan_have_cancel, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Requests the user's profile, which leads to onComplete with ACTION_USER_INFOR on
        // success.
        platform.showUser(null);
    }

    private void login(User user) {
        JSONObject param = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            // Body shape is {"param":{"appId":...,"type":...,"nickName":...,"unionInfo":...}}; the
            // platform user id is sent as unionInfo.
            param.put("appId", Constants.WX_APP_ID)
                    .put("type", user.getLoginType())
                    .put("nickName", user.getNickname())
                    .put("unionInfo", user.getUnionInfo());
            body.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress indicator is dismissed in both the success and the error callback.
        showProgress();
        Log.d(TAG, "obj==" + body.toString());
        NetUtils.postForLogin(Constants.login, body.toString(), new NetCallback() {

            @Override
            public void parse(Object data) {
                // The login call is expected to deliver the token as a String.
                String token = (String) data;
                user.setToken(token);
                // The token is cached with the rest of the User data so later requests can use it.
                user.writeCache(LoginActivity.this);
                dismissProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, R.string.login_successfully, Toast.LENGTH_SHORT).show();
                    }
                });
                Intent intent = new Intent(LoginActivity.this, InterestCategoryActivity.class);
                intent.putExtra("from", LoginActivity.class.getSimpleName());
                // RESULT_OK is set before finishing, so a caller that started this screen for a
                // result sees the login succeed.
                setResult(RESULT_OK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                dismissProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, "onError" + code + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

}
