/*
 * Runs the splash screen's version request. selectSplash sends a VersionUpdataBean, and the view
 * gets the VersionUpdataResponse or an error.
 */
package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.bean.VersionUpdataBean;
import com.jalvivan.wallpaper.response.VersionUpdataResponse;

public interface SplashContract {

    interface Presenter {

        //版本更新.
        void selectSplash(VersionUpdataBean data);
    }

    interface View extends BaseMvpCallback {

        //接口错误回调
        void httpError(String msg);
        //版本更新接口回调
        void httpCallback(VersionUpdataResponse response);

    }
}
