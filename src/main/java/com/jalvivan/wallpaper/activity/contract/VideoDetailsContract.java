/*
 * Links a video detail screen to its presenter. The presenter records history and changes collect
 * state by resource id. The view separates the history result from the collect result by method
 * name, since both are BaseResponse.
 */
package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.response.ResourceResponse;

public interface VideoDetailsContract {
    interface Presenter {
        void setHistoryState(String resourceId);

        //修改资源收藏状态
        void changeCollect(String resId, String state);
    }

    interface View extends BaseMvpCallback {

        void httpError(String msg);

        void httpCallback(BaseResponse response);

        void httpCallback(ResourceResponse response);

        void httpCallback_Collect(BaseResponse response);
    }
}
