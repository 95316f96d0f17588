package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.bean.GetExerciseTopicListBean;
import com.jalvivan.wallpaper.response.GetExerciseTopListResponse;

public interface PracticePracticeContract {

    /**
     * changeCollect takes resId first and state second, as VideoContract's does. Swapped Strings
     * still compile.
     */
    interface Presenter {
        //获取题目列表
        void getExerciseTopList(GetExerciseTopicListBean data);
        //修改题目收藏状态
        void changeCollect(String resId,String state);
    }

    interface View extends BaseMvpCallback {
        //接口错误回调
        void httpError(String msg);

        //获取题目列表接口回调
        void httpGetExerciseTopListCallback(GetExerciseTopListResponse response);

        //接口回调
        void httpCallback(BaseResponse response);

        //修改收藏状态接口回调
        void httpCallback_Collect(BaseResponse response);


    }
}
