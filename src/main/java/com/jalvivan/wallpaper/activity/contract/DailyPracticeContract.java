/*
 * Links a daily-practice screen to its presenter. The presenter fetches all exercises or only
 * unpracticed ones, and saves results with or without an extra Boolean. The view gets each list
 * through its own callback, save results as a BaseResponse, and errors with or without an isHint
 * flag.
 */
package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.bean.ExerciseListBean;
import com.jalvivan.wallpaper.bean.ExerciseSaveBean;
import com.jalvivan.wallpaper.bean.GetExerciseListBean;
import com.jalvivan.wallpaper.response.GetExerciseResponse;

public interface DailyPracticeContract {

    interface Presenter {


        void getExerciseList(GetExerciseListBean data);

        void getNoPracticeExerciseList(ExerciseListBean data);


        void exerciseSave(ExerciseSaveBean data);

        void exerciseSave(ExerciseSaveBean data, Boolean nPracty);
    }

    /**
     * The three list callbacks all take GetExerciseResponse, so they cannot be overloads of one
     * name and must differ by name.
     */
    interface View extends BaseMvpCallback {
        //接口错误回调
        void httpError(String msg);

        void httpError(String msg, boolean isHint);

        //获取所有练习列表接口回调
        void httpGetExerciseListCallback(GetExerciseResponse response);

        //获取未完成的练习列表接口回调
        void httpGetNoPracticeExerciseListCallback(GetExerciseResponse response);

        //获取错误的练习列表接口回调
        void httpErrorExerciseListCallback(GetExerciseResponse response);

        //保存用户练习结果接口回调
        void httpExerciseSaveCallback(BaseResponse response);

    }
}
