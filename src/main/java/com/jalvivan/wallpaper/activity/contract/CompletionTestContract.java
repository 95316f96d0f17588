/*
 * Describes saving an exercise result. exerciseSave sends the data with an isTestPaper flag, and
 * httpError returns that same flag, so the view can tell which kind of save failed.
 */
package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.bean.ExerciseSaveBean;

public interface CompletionTestContract {

    interface Presenter {
        //保存用户练习结果
        void exerciseSave(ExerciseSaveBean data,Boolean isTestPaper);
    }

    interface View extends BaseMvpCallback {
        //接口错误回调
        void httpError(String msg,Boolean isTestPaper);

        //保存用户练习结果接口回调
        void httpExerciseSaveCallback(BaseResponse response);
    }
}
