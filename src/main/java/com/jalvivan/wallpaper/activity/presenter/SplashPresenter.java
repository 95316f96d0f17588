/*
 * Sends one version-check request, built from the caller's VersionUpdataBean, through the shared
 * Retrofit ApiService; it runs on the io scheduler and reports on the main thread. AutoDispose
 * binds the subscription to the view's lifecycle, so it is disposed along with the activity. The
 * parsed response.VersionUpdataResponse, not the bean type of the same name, goes to
 * mView.httpCallback; any failure goes to mView.httpError as e.toString().
 */
package com.jalvivan.wallpaper.activity.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.jalvivan.wallpaper.activity.contract.SplashContract;
import com.jalvivan.wallpaper.activity.service.ApiService;
import com.jalvivan.wallpaper.base.BaseMvpPresenter;
import com.jalvivan.wallpaper.bean.VersionUpdataBean;
import com.jalvivan.wallpaper.http.DefaultObserver;
import com.jalvivan.wallpaper.http.RetrofitUtils;
import com.jalvivan.wallpaper.http.RxSchedulers;
import com.jalvivan.wallpaper.response.VersionUpdataResponse;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import javax.inject.Inject;

/**
 * Presenter for SplashContract.View: asks app-v/check for the app config. mView is cast to Context
 * and LifecycleOwner, so the view must be an activity.
 */
public class SplashPresenter extends BaseMvpPresenter<SplashContract.View> implements SplashContract.Presenter {

    @Inject
    public SplashPresenter() {
    }

    @Override
    public void selectSplash(VersionUpdataBean bean) {
        // The bean is sent as passed; mView must already be attached, since it supplies both the
        // lifecycle and the context.
        RetrofitUtils.getInstance().create(ApiService.class).versionUpdata(bean)
                .compose(RxSchedulers.io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) mView)))
                .subscribe(new DefaultObserver<VersionUpdataResponse>((Context) mView) {
                    @Override
                    public void onSuccess(VersionUpdataResponse response) {
                        mView.httpCallback(response);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        mView.httpError(e.toString());
                    }
                });
    }
}
