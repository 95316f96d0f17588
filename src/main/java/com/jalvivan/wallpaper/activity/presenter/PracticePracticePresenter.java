/*
 * Loads the exercise topic list and toggles a collect state for a fragment view, returning each
 * reply to that view through a separate callback. Both requests go through an ApiService from
 * RetrofitUtils, RxSchedulers.io_main() and an AutoDispose scope taken from mView cast to
 * LifecycleOwner. Both also cast mView to Fragment for DefaultObserver, and only the topic list
 * retries.
 */
package com.jalvivan.wallpaper.activity.presenter;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.jalvivan.wallpaper.activity.contract.PracticePracticeContract;
import com.jalvivan.wallpaper.activity.service.ApiService;
import com.jalvivan.wallpaper.base.BaseMvpPresenter;
import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.bean.GetExerciseTopicListBean;
import com.jalvivan.wallpaper.http.DefaultObserver;
import com.jalvivan.wallpaper.http.RetrofitUtils;
import com.jalvivan.wallpaper.http.RxSchedulers;
import com.jalvivan.wallpaper.response.GetExerciseTopListResponse;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import javax.inject.Inject;

public class PracticePracticePresenter extends BaseMvpPresenter<PracticePracticeContract.View> implements PracticePracticeContract.Presenter {

    @Inject
    public PracticePracticePresenter() {
    }

    @Override
    public void getExerciseTopList(GetExerciseTopicListBean bean) {
        // With retry(2), a failing topic-list request is issued at most three times before
        // onFailure runs.
        RetrofitUtils.getInstance().create(ApiService.class).getExercisesTopList(bean)
                .compose(RxSchedulers.io_main())
                .retry(2)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) mView)))
                .subscribe(new DefaultObserver<GetExerciseTopListResponse>((Fragment) mView) {
                    @Override
                    public void onSuccess(GetExerciseTopListResponse getExerciseTopListResponse) {
                        mView.httpGetExerciseTopListCallback(getExerciseTopListResponse);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // Null-checks mView before reporting the error string, so with mView null
                        // the error is dropped.
                        if (mView != null) {
                            mView.httpError(e.toString());
                        }
                    }
                });
    }

    @Override
    public void changeCollect(String resId, String state) {
        // Sent once; success goes to httpCallback_Collect rather than the topic callback, and
        // failure calls mView with no null check.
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
                        // e.toString() joins the exception class name and its message, for example
                        // "java.io.IOException: closed".
                        mView.httpError(e.toString());
                    }
                });
    }


}
