/*
 * Issues the login screen's three requests: login, account information and collect-state change.
 * Each goes through a fresh ApiService proxy from the shared Retrofit, runs on the io scheduler
 * and reports on the main thread. AutoDispose binds every subscription to the view's lifecycle and
 * disposes it at the event that matches the one it was made in, so callbacks stop once the
 * activity goes away. On success the parsed response goes to mView.httpCallback. On failure
 * e.toString() goes to mView.httpError, and DefaultObserver's errorMsg is left aside. attachView
 * must have run first, because mView is cast while the chain is built.
 */
package com.jalvivan.wallpaper.activity.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.jalvivan.wallpaper.activity.contract.LoginContract;
import com.jalvivan.wallpaper.activity.service.ApiService;
import com.jalvivan.wallpaper.base.BaseMvpPresenter;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.dragger.bean.User;
import com.jalvivan.wallpaper.http.DefaultObserver;
import com.jalvivan.wallpaper.http.RetrofitUtils;
import com.jalvivan.wallpaper.http.RxSchedulers;
import com.jalvivan.wallpaper.response.AccountInformationResponse;
import com.jalvivan.wallpaper.response.LoginResponse;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import javax.inject.Inject;

/**
 * Presenter for LoginContract.View. mView is cast to Context and LifecycleOwner, so the view must
 * be an activity.
 */
public class LoginPresenter extends BaseMvpPresenter<LoginContract.View> implements LoginContract.Presenter {

    @Inject
    public LoginPresenter() {
    }

    @Override
    public void login(User user) {
        // mView must be attached here, since both the lifecycle scope and the observer's Context
        // are taken from it at this point.
        RetrofitUtils.getInstance().create(ApiService.class).login(user)
                .compose(RxSchedulers.io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) mView)))
                .subscribe(new DefaultObserver<LoginResponse>((Context) mView) {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        mView.httpCallback(response);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // e.toString() gives the exception class name, followed by ': ' and the
                        // message when one exists.
                        mView.httpError(e.toString());
                    }
                });
    }

    @Override
    public void getAccountInformation() {
        RetrofitUtils.getInstance().create(ApiService.class).accountInformation()
                .compose(RxSchedulers.io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) mView)))
                .subscribe(new DefaultObserver<AccountInformationResponse>((Context) mView) {
                    @Override
                    public void onSuccess(AccountInformationResponse response) {
                        mView.httpCallback(response);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        mView.httpError(e.toString());
                    }
                });
    }

    @Override
    public void changeCollect(String resId, String state) {
        // resId and state go into the request as given, with no checks; the view learns the
        // outcome only through httpCallback's BaseResponse.
        RetrofitUtils.getInstance().create(ApiService.class).changeCollectState(resId, state)
                .compose(RxSchedulers.io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) mView)))
                .subscribe(new DefaultObserver<BaseResponse>((Context) mView) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        mView.httpCallback(response);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        mView.httpError(e.toString());
                    }
                });
    }
}
