/*
 * Links the home screen to its presenter. The presenter covers login, account info, resource lists
 * (plain or by parent id), and changes to collect state. The view receives each result through
 * httpCallback overloads chosen by response type and by an extra String argument. Errors come back
 * with or without that extra String.
 */
package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.bean.GetResBean;
import com.jalvivan.wallpaper.dragger.bean.User;
import com.jalvivan.wallpaper.response.AccountInformationResponse;
import com.jalvivan.wallpaper.response.LoginResponse;
import com.jalvivan.wallpaper.response.ResourceResponse;

public interface HomeContract {

    /**
     * changeCollect takes three Strings and getParentResList an extra String, so the compiler
     * cannot catch arguments passed in the wrong order.
     */
    interface Presenter {
        void login(User data);

        //获取我的信息界面
        void getAccountInformation();

        void getResList(GetResBean data);

        //修改资源收藏状态
        void changeCollect(String s,String c, String state);

        //根据id获取资源列表
        void getParentResList(GetResBean data,String s);
    }

    /**
     * httpCallback(ResourceResponse) and httpCallback(ResourceResponse, String) differ only by the
     * trailing String. The two-argument form answers getParentResList.
     */
    interface View extends BaseMvpCallback {

        void httpError(String msg);

        //登录接口回调
        void httpCallback(LoginResponse response);

        //资源列表接口回调
        void httpCallback(ResourceResponse response);


        //视频详情页面请求接口顺带获取收藏状态
        void httpCallback(BaseResponse response,String s);

        //修改资源收藏状态接口回调
        void httpCallback_Collect(BaseResponse response,String state);

        //根据id获取资源列表接口回调
        void httpCallback(ResourceResponse response,String s);

        //接口错误回调
        void httpError(String msg,String s);

        //登录接口回调
        void httpCallback(AccountInformationResponse response);

    }
}
