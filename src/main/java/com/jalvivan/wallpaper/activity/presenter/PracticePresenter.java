/*
 * Fetches the exercise topic list for a fragment view and passes the reply or an error string back
 * to it. The request uses an ApiService from RetrofitUtils, RxSchedulers.io_main(), up to two
 * retries and an AutoDispose scope from mView's lifecycle. Because of this, mView must be a
 * Fragment that is also a LifecycleOwner.
 */
package com.jalvivan.wallpaper.activity.presenter;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.jalvivan.wallpaper.activity.contract.PracticeContract;
import com.jalvivan.wallpaper.activity.service.ApiService;
import com.jalvivan.wallpaper.base.BaseMvpPresenter;
import com.jalvivan.wallpaper.bean.GetExerciseTopicListBean;
import com.jalvivan.wallpaper.http.DefaultObserver;
import com.jalvivan.wallpaper.http.RetrofitUtils;
import com.jalvivan.wallpaper.http.RxSchedulers;
import com.jalvivan.wallpaper.response.GetExerciseTopListResponse;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import javax.inject.Inject;

public class PracticePresenter extends BaseMvpPresenter<PracticeContract.View> implements PracticeContract.Presenter {

    @Inject
    public PracticePresenter() {
    }


    @Override
    public void getExerciseTopList(GetExerciseTopicListBean bean) {
        RetrofitUtils.getInstance().create(ApiService.class).getExercisesTopList(bean)
                .compose(RxSchedulers.io_main())
                .retry(2)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) mView)))
                .subscribe(new DefaultObserver<GetExerciseTopListResponse>((Fragment) mView) {
                    @Override
                    public void onSuccess(GetExerciseTopListResponse getExerciseTopListResponse) {
                        // Unlike onFailure, there is no null check here, so mView must still be
                        // set when the reply arrives.
                        mView.httpGetExerciseTopListCallback(getExerciseTopListResponse);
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
