/*
 * Application entry point: onCreate starts the ad SDK before it builds the app-wide Dagger
 * component that BaseMvpActivity reads through getAppComponent. The class also holds static state
 * shared across the app, an activity stack and an ad config list, plus a policy string and an ad
 * flag set through its setters.
 */
package com.jalvivan.wallpaper;

import android.app.Activity;
import android.app.Application;

import com.jalvivan.wallpaper.adapter.TTAdManagerHolder;
import com.jalvivan.wallpaper.dragger.component.AppComponent;
import com.jalvivan.wallpaper.dragger.component.DaggerAppComponent;
import com.jalvivan.wallpaper.dragger.module.AppModule;

import java.util.List;
import java.util.Stack;

public class MyApplication extends Application {
    public static Stack<Activity> activityStack = new Stack<>();
    //开屏广告配置
    public static List<Object> adConfigList;
    private String policy;
    private boolean isAd;
    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the component is built; repeated init calls do nothing.
        TTAdManagerHolder.init(this);
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
    }

    public AppComponent getAppComponent() {
        // Null until onCreate has run.
        return appComponent;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }
}
