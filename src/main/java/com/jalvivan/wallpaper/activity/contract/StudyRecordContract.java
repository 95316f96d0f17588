/*
 * Fetches the study history list. The presenter sends a GetHistoryListBean, and the view gets the
 * HistoryListResponse or an error message.
 */
package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.bean.GetHistoryListBean;
import com.jalvivan.wallpaper.response.HistoryListResponse;

public interface StudyRecordContract {

    interface Presenter {
        //获取历史记录列表
        void getHistoryList(GetHistoryListBean data);
    }

    interface View extends BaseMvpCallback {

        //接口错误回调
        void httpError(String msg);

        //获取历史记录列表接口回调
        void httpCallback(HistoryListResponse response);


    }
}
