/*
 * Base for the app's screens. onCreate either sends the user on to MainActivity when isLogin is
 * true, or sets the subclass layout, draws it under a transparent status bar and calls
 * initTitleBar then initView. In both cases the activity is pushed onto
 * MyApplication.activityStack. Subclasses share one progress dialog held in a single field, and
 * resume and pause are reported to MobclickAgent.
 */
package com.jalvivan.wallpaper.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jalvivan.wallpaper.MainActivity;
import com.jalvivan.wallpaper.MyApplication;
import com.jalvivan.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Checked once in onCreate, so it has effect only if set before then; when true, no layout is
     * set and no init hook runs.
     */
    protected boolean isLogin;
    private AlertDialog basicProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLogin) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            // The layout is set before the hooks so findViewById works inside initTitleBar and
            // initView.
            setContentView(getLayoutId());

            setContentViewFullscreen();
            initTitleBar();
            initView();
        }
        MyApplication.activityStack.push(this);
    }

    protected abstract int getLayoutId();
    protected abstract void initTitleBar();
    protected abstract void initView();

    /**
     * LAYOUT_FULLSCREEN lets content draw behind the status bar. Dark status bar icons are
     * requested only on API 23 and up, and the transparent bar color only above KITKAT_WATCH, that
     * is API 21 and up.
     */
    private void setContentViewFullscreen() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH){
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    //物理返回
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key finishes the screen as soon as it is released, and that event is not passed
        // on to super.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
            finish();
            return true;
        }else {
            return super.onKeyUp(keyCode, event);
        }
    }

    public void showProgress(){
        // Any earlier dialog is dismissed first. On the UI thread both steps run at once, and from
        // other threads they are queued in order, so the new dialog is not the one cleared. This
        // dialog is not cancelable, so neither back nor an outside touch closes it.
        dismissProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                basicProgress = new AlertDialog.Builder(BaseActivity.this, R.style.progress_dialog)
                        .setView(new ProgressBar(BaseActivity.this))
                        .setCancelable(false).create();
                Window window = basicProgress.getWindow();
                if (window != null) {
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
                basicProgress.show();
            }
        });
    }

    /**
     * cancelable goes to setCancelable, which governs the back key as well as outside touches.
     */
    public void showProgress(final boolean cancelable){
        dismissProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                basicProgress = new AlertDialog.Builder(BaseActivity.this, R.style.progress_dialog)
                        .setView(new ProgressBar(BaseActivity.this))
                        .setCancelable(cancelable).create();
                Window window = basicProgress.getWindow();
                if (window != null) {
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
                basicProgress.show();
            }
        });
    }

    /**
     * Does nothing if no dialog is held; clearing the field lets later calls tell that none is
     * showing.
     */
    public void dismissProgress(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (basicProgress != null) {
                    basicProgress.dismiss();
                    basicProgress = null;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计：记录Activity生命周期指标
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计：记录Activity生命周期指标
        MobclickAgent.onPause(this);
    }
}
