package com.jalvivan.wallpaper.base;

/**
 * Holds the view between attachView and detachView; subclasses report to mView.
 */
public class BaseMvpPresenter<V extends BaseMvpCallback> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
