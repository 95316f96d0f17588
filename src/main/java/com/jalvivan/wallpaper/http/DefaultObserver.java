/*
 * Extends BaseObserver so that a request can show a loading dialog from dialog_common while it
 * runs and dismiss it when the stream completes or fails. The dialog is shown in onSubscribe only
 * when the two-argument constructor got isShow true. When the context is a LoginActivity or
 * SplashActivity, the dialog is neither shown nor dismissed.
 */
package com.jalvivan.wallpaper.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.activity.LoginActivity;
import com.jalvivan.wallpaper.activity.SplashActivity;

import io.reactivex.disposables.Disposable;

/**
 * 这个类是Ui层调用网络请求的通道类。内部已经处理了遮罩显示逻辑。
 */
public abstract class DefaultObserver<T> extends BaseObserver<T> {

    private Context mContext;

    public AlertDialog alertDialog;

    private boolean mIsShow;

    /**
     * mIsShow keeps its default of false here, so this observer never shows the dialog.
     */
    public DefaultObserver(Context mContext) {
        this.mContext = mContext;
    }

    public DefaultObserver(Context mContext, boolean isShow) {
        this.mIsShow = isShow;
        this.mContext = mContext;
    }

    /**
     * Only the fragment's activity is kept, and mIsShow stays false, so no dialog is shown.
     */
    public DefaultObserver(Fragment fragment) {
        this.mContext = fragment.getActivity();
    }

    public void dialogShow() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_common, null);
        alertDialog = new AlertDialog.Builder(mContext, R.style.loading_dialog_style)
                .setView(view)
                .create();
        alertDialog.show();
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The dialog is skipped for a subscription that is already disposed.
        if (!d.isDisposed()) {
            if (mContext instanceof LoginActivity || mContext instanceof SplashActivity) {
                return;
            } else {
                if (mIsShow) {
                    dialogShow();
                }
            }
        }
    }

    /**
     * Lets a caller dismiss the dialog early; it does nothing if the dialog was never shown.
     */
    public void closeDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onComplete() {
        if (mContext instanceof LoginActivity || mContext instanceof SplashActivity) {

        } else {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // super.onError runs first, so the subclass's onFailure fires before the dialog is
        // dismissed.
        super.onError(e);
        //发生错误，关闭提示框
        if (mContext instanceof LoginActivity || mContext instanceof SplashActivity) {

        } else {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }

    }
}
