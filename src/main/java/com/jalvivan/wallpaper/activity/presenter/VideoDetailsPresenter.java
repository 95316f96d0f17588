/*
 * Sends two requests for a view that is both a Context and a LifecycleOwner: toggling the collect
 * state of a resource, and recording the resource in history. Each builds an ApiService from
 * RetrofitUtils, applies RxSchedulers.io_main() and is disposed through AutoDispose at the view's
 * lifecycle end. Neither request retries. Success goes to httpCallback_Collect or httpCallback,
 * and any failure goes to httpError as e.toString().
 */
package com.jalvivan.wallpaper.activity.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.jalvivan.wallpaper.activity.contract.VideoDetailsContract;
import com.jalvivan.wallpaper.activity.service.ApiService;
import com.jalvivan.wallpaper.base.BaseMvpPresenter;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.bean.BookInfo;
import com.jalvivan.wallpaper.http.DefaultObserver;
import com.jalvivan.wallpaper.http.RetrofitUtils;
import com.jalvivan.wallpaper.http.RxSchedulers;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import javax.inject.Inject;

public class VideoDetailsPresenter extends BaseMvpPresenter<VideoDetailsContract.View> implements VideoDetailsContract.Presenter {

    @Inject
    public VideoDetailsPresenter() {
    }


    @Override
    public void changeCollect(String resId, String state) {
        // The resId and state strings are passed to changeCollectState unchanged, and no value
        // check happens here.
        RetrofitUtils.getInstance().create(ApiService.class).changeCollectState(resId, state)
                .compose(RxSchedulers.io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) mView)))
                .subscribe(new DefaultObserver<BaseResponse>((Context) mView) {
                    @Override
                    public void onSuccess(BaseResponse bean) {
                        mView.httpCallback_Collect(bean);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // Reports e.toString(), such as "java.io.IOException: closed", and ignores
                        // errorMsg.
                        mView.httpError(e.toString());
                    }
                });
    }

    /**
     * Like changeCollect, this runs once, so a failed history write is reported through httpError
     * and not resent.
     */
    @Override
    public void setHistoryState(String resourceId) {
        // Records history for resourceId, and the reply arrives as a BookInfo through
        // httpCallback. Unlike changeCollect, this observer passes false as DefaultObserver's
        // second argument.
        RetrofitUtils.getInstance().create(ApiService.class).setHistoryState(resourceId)
                .compose(RxSchedulers.io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) mView)))
                .subscribe(new DefaultObserver<BookInfo>((Context) mView, false) {
                    @Override
                    public void onSuccess(BookInfo bean) {
                        mView.httpCallback(bean);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        mView.httpError(e.toString());
                    }
                });
    }

}
