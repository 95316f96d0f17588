/*
 * Sends user feedback. feedBack posts a FeedBackBean, and the view gets the BaseResponse or an
 * error message.
 */
package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.bean.FeedBackBean;

public interface HelpFeedbackContract {

    interface Presenter {
        //意见反馈
        void feedBack(FeedBackBean data);
    }

    interface View extends BaseMvpCallback {
        //接口错误回调
        void httpError(String msg);
        //意见反馈接口回调
        void httpCallback(BaseResponse response);
    }
}
