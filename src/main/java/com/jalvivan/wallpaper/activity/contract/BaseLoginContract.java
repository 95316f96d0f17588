/*
 * Pairs a login presenter with the view it reports to. The presenter starts login and
 * account-information requests, and the view receives either an error message or the matching
 * response.
 */
package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.dragger.bean.User;
import com.jalvivan.wallpaper.response.AccountInformationResponse;
import com.jalvivan.wallpaper.response.LoginResponse;

/**
 * 登录接口检查
 */
public interface BaseLoginContract {

    interface Presenter {
        //用户登录接口
        void login(User user);

        //获取我的信息界面
        void getAccountInformation();
    }

    /**
     * Java picks the httpCallback overload from the argument's static type, so LoginResponse and
     * AccountInformationResponse are handled apart.
     */
    interface View extends BaseMvpCallback {
        //接口错误回调
        void httpError(String msg);

        //登录接口回调
        void httpCallback(LoginResponse response);

        //登录接口回调
        void httpCallback(AccountInformationResponse response);
    }
}
