/*
 * Loads a list of exercise questions. The presenter sends a GetExerciseTopicListBean, and the view
 * gets the GetExerciseTopListResponse or an error message.
 */
package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.bean.GetExerciseTopicListBean;
import com.jalvivan.wallpaper.response.GetExerciseTopListResponse;

public interface PracticeContract {

    interface Presenter {
        //获取题目列表
        void getExerciseTopList(GetExerciseTopicListBean data);
    }

    interface View extends BaseMvpCallback {
        //接口错误回调
        void httpError(String msg);

        //获取题目列表接口回调
        void httpGetExerciseTopListCallback(GetExerciseTopListResponse response);

    }
}
