package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.bean.GetBSListBean;
import com.jalvivan.wallpaper.response.ResourceResponse;

/**
 * changeCollect takes resId then state, both Strings, so swapped arguments still compile.
 */
public interface YogaContract {

    interface Presenter {
        void getList(GetBSListBean data);

        //修改资源收藏状态
        void changeCollect(String resId,String state);
    }

    /**
     * Collect results go to httpCallback_Collect, not to an httpCallback overload.
     */
    interface View extends BaseMvpCallback {

        void httpError(String msg);

        void httpCallback(ResourceResponse response);

         //修改资源收藏状态接口回调
        void httpCallback_Collect(BaseResponse response);
    }
}
