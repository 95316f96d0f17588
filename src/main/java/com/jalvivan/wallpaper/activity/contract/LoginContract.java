/*
 * Links a login screen to its presenter. The presenter logs in, loads account info and changes a
 * resource's collect state, and the view receives each result through an httpCallback overload or
 * an error message.
 */
package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.dragger.bean.User;
import com.jalvivan.wallpaper.response.AccountInformationResponse;
import com.jalvivan.wallpaper.response.LoginResponse;

public interface LoginContract {

    interface Presenter {
        //用户登录接口
        void login(User data);

        //获取我的信息界面
        void getAccountInformation();

        //修改资源收藏状态
        void changeCollect(String resId,String state);
    }

    /**
     * Three httpCallback overloads are told apart by parameter type. A response whose static type
     * is plain BaseResponse goes to the BaseResponse version.
     */
    interface View extends BaseMvpCallback {

        //接口错误回调
        void httpError(String msg);

        //登录接口回调
        void httpCallback(LoginResponse response);

        //登录接口回调
        void httpCallback(AccountInformationResponse response);


        //视频详情页面请求接口顺带获取收藏状态
        void httpCallback(BaseResponse response);
    }
}
