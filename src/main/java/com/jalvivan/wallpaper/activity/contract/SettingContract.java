/*
 * Handles logout. The presenter calls logOut, and the view receives the BaseResponse or an error
 * message.
 */
package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.base.BaseResponse;

public interface SettingContract {

    interface Presenter {

        //退出登录接口
        void logOut();
    }

    interface View extends BaseMvpCallback {

        //接口错误回调
        void httpError(String msg);

        //退出登录接口回调
        void httpCallback(BaseResponse response);

    }
}
