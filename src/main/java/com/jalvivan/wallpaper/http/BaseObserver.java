/*
 * Adapts an RxJava Observer into two callbacks: each item goes to onSuccess, while stream errors
 * and any exception thrown by onSuccess both go to onFailure with a message from
 * RxExceptionUtil.exceptionHandler.
 */
package com.jalvivan.wallpaper.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public final void onNext(T t) {
        try {
            // 请求成功，执行onSuccess方法
            onSuccess(t);
        } catch (Exception e) {
            // An exception thrown while handling a successful item is reported through onFailure
            // instead of escaping onNext.
            onFailure(e, RxExceptionUtil.exceptionHandler(e));
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e, RxExceptionUtil.exceptionHandler(e));
    }

    @Override
    public void onComplete() {
    }


    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e, String errorMsg);
}
