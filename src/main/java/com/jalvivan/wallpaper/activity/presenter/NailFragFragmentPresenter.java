/*
 * Issues three network requests for a fragment view and routes each reply back to that view:
 * toggling a collect state, loading a resource list and loading an exercise list. Each call builds
 * an ApiService from RetrofitUtils, applies RxSchedulers.io_main() and ties the subscription to
 * the view's lifecycle with AutoDispose. Because of this, mView must be both a Fragment and a
 * LifecycleOwner, or the casts throw ClassCastException. The two list loads retry, while the
 * collect toggle does not.
 */
package com.jalvivan.wallpaper.activity.presenter;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.jalvivan.wallpaper.activity.contract.NailFragFragmentContract;
import com.jalvivan.wallpaper.activity.service.ApiService;
import com.jalvivan.wallpaper.base.BaseMvpPresenter;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.bean.GetExerciseListBean;
import com.jalvivan.wallpaper.bean.GetResBean;
import com.jalvivan.wallpaper.http.DefaultObserver;
import com.jalvivan.wallpaper.http.RetrofitUtils;
import com.jalvivan.wallpaper.http.RxSchedulers;
import com.jalvivan.wallpaper.response.GetExerciseResponse;
import com.jalvivan.wallpaper.response.ResourceResponse;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import javax.inject.Inject;

public class NailFragFragmentPresenter extends BaseMvpPresenter<NailFragFragmentContract.View> implements NailFragFragmentContract.Presenter {

    /**
     * The constructor is empty and marked for injection, and the view comes from the inherited
     * mView. The view must be set before any request method runs, because the onSuccess handlers
     * call mView without a null check.
     */
    @Inject
    public NailFragFragmentPresenter() {
    }


    @Override
    public void changeCollect(String resId, String state) {
        // Sent once with no retry, so a single failure reaches onFailure, which also calls mView
        // without a null check.
        RetrofitUtils.getInstance().create(ApiService.class).changeCollectState(resId, state)
                .compose(RxSchedulers.io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) mView)))
                .subscribe(new DefaultObserver<BaseResponse>((Fragment) mView) {
                    @Override
                    public void onSuccess(BaseResponse bean) {
                        mView.httpCallback_Collect(bean);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // Sends e.toString() instead of errorMsg; for example, a
                        // SocketTimeoutException with message "timeout" arrives as
                        // "java.net.SocketTimeoutException: timeout".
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
                        // On failure the view is skipped once mView is null, while onSuccess above
                        // has no such guard.
                        if (mView != null) {
                            mView.httpError(e.toString());
                        }
                    }
                });
    }

    @Override
    public void getExerciseList(GetExerciseListBean bean) {
        RetrofitUtils.getInstance().create(ApiService.class).getExercisesList(bean)
                .compose(RxSchedulers.io_main())
                .retry(2)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) mView)))
                .subscribe(new DefaultObserver<GetExerciseResponse>((Fragment) mView) {
                    @Override
                    public void onSuccess(GetExerciseResponse response) {
                            // The exercise reply goes to its own view method,
                            // httpGetExerciseListCallback, separate from the resource-list
                            // httpCallback.
                            mView.httpGetExerciseListCallback(response);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        if (mView != null) {
                            mView.httpError(e.toString());
                        }
                    }
                });
    }

}
