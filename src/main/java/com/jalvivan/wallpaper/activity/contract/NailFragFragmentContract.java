/*
 * Links a fragment to its presenter. The presenter fetches resources and exercise lists and
 * changes a resource's collect state, and the view receives the matching responses or an error.
 */
package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.bean.GetExerciseListBean;
import com.jalvivan.wallpaper.bean.GetResBean;
import com.jalvivan.wallpaper.response.GetExerciseResponse;
import com.jalvivan.wallpaper.response.ResourceResponse;

public interface NailFragFragmentContract {

    interface Presenter {
        void getResList(GetResBean data);

        //获取练习列表
        void getExerciseList(GetExerciseListBean data);

        //修改资源收藏状态
        void changeCollect(String resId,String state);
    }

    /**
     * httpCallback_Collect and httpCallback(BaseResponse) share a parameter type, so only the
     * method name separates the two paths.
     */
    interface View extends BaseMvpCallback {
        //接口错误回调
        void httpError(String msg);

        void httpCallback(ResourceResponse response);

        //获取练习列表接口回调
        void httpGetExerciseListCallback(GetExerciseResponse response);

        //修改资源收藏状态接口回调
        void httpCallback_Collect(BaseResponse response);

        //修改资源收藏状态接口回调
        void httpCallback(BaseResponse response);

    }
}
