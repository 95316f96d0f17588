/*
 * Links a video screen to its presenter. The presenter records viewing history by resource id,
 * loads resource lists and changes collect state. The view receives a BookInfo, a ResourceResponse
 * or a BaseResponse through three httpCallback overloads chosen by type.
 */
package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.bean.BookInfo;
import com.jalvivan.wallpaper.bean.GetResBean;
import com.jalvivan.wallpaper.response.ResourceResponse;

public interface VideoContract {

    interface Presenter {
        //视频详情页面请求接口
        void setHistoryState(String resourceId);

        void getResList(GetResBean data);

        //修改资源收藏状态
        void changeCollect(String resId, String state);
    }

    /**
     * Each httpCallback overload takes a different type, so the overloads stay distinct.
     */
    interface View extends BaseMvpCallback {
        //接口错误回调
        void httpError(String msg);

        //视频详情页面请求接口
        void httpCallback(BookInfo response);

        void httpCallback(ResourceResponse response);

        //修改资源收藏状态接口回调
        void httpCallback(BaseResponse response);
    }
}
