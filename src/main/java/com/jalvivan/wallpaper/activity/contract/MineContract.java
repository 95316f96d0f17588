/*
 * Links the "mine" screen to its presenter. The presenter covers login, account info, history
 * list, version check and logout. The view gets each answer through an httpCallback overload for
 * that response type, and errors through httpError or a separate httpErrorChangeCollect.
 */
package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.bean.GetHistoryListBean;
import com.jalvivan.wallpaper.bean.VersionUpdataBean;
import com.jalvivan.wallpaper.dragger.bean.User;
import com.jalvivan.wallpaper.response.AccountInformationResponse;
import com.jalvivan.wallpaper.response.HistoryListResponse;
import com.jalvivan.wallpaper.response.LoginResponse;
import com.jalvivan.wallpaper.response.VersionUpdataResponse;

public interface MineContract {

    interface Presenter {
        //用户登录接口
        void login(User data);

        //获取我的信息界面
        void getAccountInformation();

        //获取历史记录列表
        void getHistoryList(GetHistoryListBean data);

        //版本更新
        void settingVersion(VersionUpdataBean data);

        //退出登录
        void logOut();
    }

    /**
     * httpErrorChangeCollect has the same String parameter as httpError, so it needs its own name
     * to exist as a second error path. The logout result is the only callback typed BaseResponse.
     */
    interface View extends BaseMvpCallback {

        //接口错误回调
        void httpError(String msg);

        //修改资源收藏状态接口
        void httpErrorChangeCollect(String msg);

        //登录接口回调
        void httpCallback(LoginResponse response);

        //登录接口回调
        void httpCallback(AccountInformationResponse response);

        //获取历史记录列表接口回调
        void httpCallback(HistoryListResponse response);

        //版本更新接口回调
        void httpCallback(VersionUpdataResponse response);

        //退出登录接口回调
        void httpCallback(BaseResponse response);

    }
}
