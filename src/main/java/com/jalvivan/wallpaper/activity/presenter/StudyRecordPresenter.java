/*
 * Requests the study history list for a view and returns the HistoryListResponse or an error
 * string to it. Unlike the fragment presenters, it casts mView to Context for DefaultObserver and
 * to LifecycleOwner for AutoDispose, so the view must be both. There is no retry.
 */
package com.jalvivan.wallpaper.activity.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.jalvivan.wallpaper.activity.contract.StudyRecordContract;
import com.jalvivan.wallpaper.activity.service.ApiService;
import com.jalvivan.wallpaper.base.BaseMvpPresenter;
import com.jalvivan.wallpaper.bean.GetHistoryListBean;
import com.jalvivan.wallpaper.http.DefaultObserver;
import com.jalvivan.wallpaper.http.RetrofitUtils;
import com.jalvivan.wallpaper.http.RxSchedulers;
import com.jalvivan.wallpaper.response.HistoryListResponse;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import javax.inject.Inject;

public class StudyRecordPresenter extends BaseMvpPresenter<StudyRecordContract.View> implements StudyRecordContract.Presenter {

    @Inject
    public StudyRecordPresenter() {
    }

    @Override
    public void getHistoryList(GetHistoryListBean bean) {
        // A single attempt: any failure goes straight to onFailure, and a reply is not delivered
        // once AutoDispose has disposed the subscription at the owner's lifecycle end.
        RetrofitUtils.getInstance().create(ApiService.class).getHistoryList(bean)
                .compose(RxSchedulers.io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) mView)))
                .subscribe(new DefaultObserver<HistoryListResponse>((Context) mView) {
                    @Override
                    public void onSuccess(HistoryListResponse response) {
                        mView.httpCallback(response);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // Calls mView without a null check and forwards e.toString() instead of
                        // errorMsg.
                        mView.httpError(e.toString());
                    }
                });
    }
}
