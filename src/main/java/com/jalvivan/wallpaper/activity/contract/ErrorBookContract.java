/*
 * Covers the wrong-answer book. The presenter loads the user's exercise list or deletes entries
 * from it, and the view receives the list response, the delete result or an error.
 */
package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.bean.GetUserExerciseListBean;
import com.jalvivan.wallpaper.bean.UserExerciseDeleteBean;
import com.jalvivan.wallpaper.response.GetUserExerciseListResponse;

public interface ErrorBookContract {

    interface Presenter {
        //获取错题本列表
        void getUserExerciseList(GetUserExerciseListBean data);

        //删除错题本列表
        void deleteExerciseBook(UserExerciseDeleteBean data);
    }

    /**
     * Both successful results come back as separate method names, so the delete result never
     * reaches the list handler.
     */
    interface View extends BaseMvpCallback {
        //接口错误回调
        void httpError(String msg);

        //获取错题本接口回调
        void httpCallback(GetUserExerciseListResponse response);

        //删除错题本接口回调
        void httpDeleteCallback(BaseResponse response);
    }

}
