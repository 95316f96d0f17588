/*
 * Fixes the onCreate order every MVP screen relies on: layout, view binding, injection, presenter
 * attach, then the subclass's view setup and listeners. onDestroy detaches the presenter before
 * the activity is torn down. getActivityComponent builds a new ActivityComponent on each call,
 * backed by the application's AppComponent.
 */
package com.jalvivan.wallpaper.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.jalvivan.wallpaper.MyApplication;
import com.jalvivan.wallpaper.dragger.component.ActivityComponent;
import com.jalvivan.wallpaper.dragger.component.DaggerActivityComponent;
import com.jalvivan.wallpaper.dragger.module.ActivityModule;

import javax.inject.Inject;

/**
 * Base of the MVP screens: the subclass injects its presenter in initInject, and the presenter is
 * attached before initViewAndData runs.
 */
public abstract class BaseMvpActivity<P extends BaseMvpPresenter> extends AppCompatActivity implements BaseMvpCallback {
    @Inject
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        // Must follow setContentView, because binding looks up views in the inflated layout.
        ButterKnife.bind(this);
        initInject();
        // A subclass that injects nothing leaves mPresenter null and skips the attach.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        // Runs after attach, so presenter calls made here already have a view.
        initViewAndData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    protected ActivityComponent getActivityComponent() {
        return DaggerActivityComponent.builder()
                .appComponent(((MyApplication) getApplication()).getAppComponent())
                .activityModule(new ActivityModule(this))
                .build();
    }

    public void show_Toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected abstract int getLayout();

    protected abstract void initInject();

    protected abstract void initListener();

    protected abstract void initViewAndData();
}
