/*
 * Drives three requests for a fragment view: toggling a resource's collect state, recording a
 * resource in history and loading a resource list. All three get an ApiService from RetrofitUtils,
 * apply RxSchedulers.io_main(), bind to mView's lifecycle with AutoDispose and cast mView to
 * Fragment. The view must therefore be a Fragment that is also a LifecycleOwner. Every success
 * path calls the view's httpCallback, with a BaseResponse, BookInfo or ResourceResponse as the
 * argument.
 */
package com.jalvivan.wallpaper.activity.presenter;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.jalvivan.wallpaper.activity.contract.VideoContract;
import com.jalvivan.wallpaper.activity.service.ApiService;
import com.jalvivan.wallpaper.base.BaseMvpPresenter;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.bean.BookInfo;
import com.jalvivan.wallpaper.bean.GetResBean;
import com.jalvivan.wallpaper.http.DefaultObserver;
import com.jalvivan.wallpaper.http.RetrofitUtils;
import com.jalvivan.wallpaper.http.RxSchedulers;
import com.jalvivan.wallpaper.response.ResourceResponse;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import javax.inject.Inject;

public class VideoPresenter extends BaseMvpPresenter<VideoContract.View> implements VideoContract.Presenter {

    @Inject
    public VideoPresenter() {
    }


    @Override
    public void changeCollect(String resId, String state) {
        // Sent once; unlike NailFragFragmentPresenter, success goes to httpCallback rather than
        // httpCallback_Collect, the same callback name the other two replies use here.
        RetrofitUtils.getInstance().create(ApiService.class).changeCollectState(resId, state)
                .compose(RxSchedulers.io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) mView)))
                .subscribe(new DefaultObserver<BaseResponse>((Fragment) mView) {
                    @Override
                    public void onSuccess(BaseResponse bean) {
                        mView.httpCallback(bean);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        mView.httpError(e.toString());
                    }
                });
    }

    @Override
    public void setHistoryState(String resourceId) {
        RetrofitUtils.getInstance().create(ApiService.class).setHistoryState(resourceId)
                .compose(RxSchedulers.io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) mView)))
                .subscribe(new DefaultObserver<BookInfo>((Fragment) mView) {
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

    @Override
    public void getResList(GetResBean bean) {
        RetrofitUtils.getInstance().create(ApiService.class).getResList(bean)
                .compose(RxSchedulers.io_main())
                .retry(2)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) mView)))
                .subscribe(new DefaultObserver<ResourceResponse>((Fragment) mView) {
                    @Override
                    public void onSuccess(ResourceResponse resourceResponse) {
                        mView.httpCallback(resourceResponse);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // Unlike the list loads in NailFragFragmentPresenter and the practice
                        // presenters, this failure path calls mView without a null check.
                        mView.httpError(e.toString());
                    }
                });
    }

}
