/*
 * Fetches a resource list and toggles a resource's collect state through ApiService, and reports
 * each outcome back to the attached YogaContract.View. Both methods follow one pipeline: build the
 * Retrofit service, compose RxSchedulers.io_main(), bind the subscription to the view's lifecycle
 * with AutoDispose, then subscribe a DefaultObserver whose onSuccess and onFailure forward to the
 * view. The only state used is the inherited mView. It must be attached before either method runs,
 * and it must be both a LifecycleOwner and a Context, or the casts throw ClassCastException.
 */
package com.jalvivan.wallpaper.activity.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.jalvivan.wallpaper.activity.contract.YogaContract;
import com.jalvivan.wallpaper.activity.service.ApiService;
import com.jalvivan.wallpaper.base.BaseMvpPresenter;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.bean.GetBSListBean;
import com.jalvivan.wallpaper.http.DefaultObserver;
import com.jalvivan.wallpaper.http.RetrofitUtils;
import com.jalvivan.wallpaper.http.RxSchedulers;
import com.jalvivan.wallpaper.response.ResourceResponse;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import javax.inject.Inject;

public class YogaPresenter extends BaseMvpPresenter<YogaContract.View> implements YogaContract.Presenter {

    /**
     * The constructor is empty so Dagger can build the presenter with no dependencies; the view is
     * not passed in here.
     */
    @Inject
    public YogaPresenter() {
    }


    @Override
    public void getList(GetBSListBean getBSListBean) {
        // A new service proxy is made on every call, and the request is sent only when subscribe
        // runs; AutoDispose disposes the subscription when the view's lifecycle ends, so callbacks
        // stop after that.
        RetrofitUtils.getInstance().create(ApiService.class)
                .getPraiseDetailList(getBSListBean)
                .compose(RxSchedulers.io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) mView)))
                .subscribe(new DefaultObserver<ResourceResponse>((Context) mView) {
                    @Override
                    public void onSuccess(ResourceResponse bean) {
                        mView.httpCallback(bean);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // Passes e.toString() rather than the supplied errorMsg; changeCollect
                        // reports through the same httpError, so the view cannot tell from this
                        // call which request failed.
                        mView.httpError(e.toString());
                    }
                });
    }

    @Override
    public void changeCollect(String resId, String status) {
        // resId and status become the two path segments of res/{resId}/{starType}/; success goes
        // to httpCallback_Collect, kept apart from the list callback.
        RetrofitUtils.getInstance().create(ApiService.class)
                .changeCollectState(resId, status)
                .compose(RxSchedulers.io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) mView)))
                .subscribe(new DefaultObserver<BaseResponse>((Context) mView) {
                    @Override
                    public void onSuccess(BaseResponse bean) {
                        mView.httpCallback_Collect(bean);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        mView.httpError(e.toString());
                    }
                });
    }

}
