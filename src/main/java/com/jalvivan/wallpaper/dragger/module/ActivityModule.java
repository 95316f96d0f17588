/*
 * Provides the activity passed to the constructor, kept for the module's lifetime; a null activity
 * fails at provision.
 */
package com.jalvivan.wallpaper.dragger.module;

import android.app.Activity;

import com.jalvivan.wallpaper.dragger.ActivityScope;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {
    private final Activity mActivity;

    public ActivityModule(Activity activity) {
        this.mActivity = activity;
    }

    @Provides
    @ActivityScope
    Activity provideActivity() {
        return mActivity;
    }
}
