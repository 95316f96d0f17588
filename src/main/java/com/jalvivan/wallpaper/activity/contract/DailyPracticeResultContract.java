/*
 * Fetches a finished practice's results. The presenter sends a GetExerciseInfoBean, and the view
 * gets either an error message or the GetExerciseInfoResponse.
 */
package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.bean.GetExerciseInfoBean;
import com.jalvivan.wallpaper.response.GetExerciseInfoResponse;

public interface DailyPracticeResultContract {

    interface Presenter {
        //获取练习结果
        void getExercisesInfo(GetExerciseInfoBean data);

    }

    interface View extends BaseMvpCallback {
        //接口错误回调
        void httpError(String msg);

        //获取练习的结果列表接口回调
        void httpCallback_getDailyPracticeResult(GetExerciseInfoResponse response);

    }
}
