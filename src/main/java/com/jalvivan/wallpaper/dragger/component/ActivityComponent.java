/*
 * Dagger component for activities: it takes app-wide bindings from AppComponent and adds
 * ActivityModule, which exposes the activity through getActivity. Each inject method fills the
 * @Inject fields of one listed activity, so a new screen needs its own inject method here before
 * it can call getActivityComponent().inject(this).
 */
package com.jalvivan.wallpaper.dragger.component;

import android.app.Activity;

import com.jalvivan.wallpaper.MainActivity;
import com.jalvivan.wallpaper.activity.HelpFeedbackActivity;
import com.jalvivan.wallpaper.activity.LoginActivity;
import com.jalvivan.wallpaper.activity.MySplashActivity;
import com.jalvivan.wallpaper.activity.SetActivity;
import com.jalvivan.wallpaper.activity.SplashActivity;
import com.jalvivan.wallpaper.activity.WebPrivacyPolicyActivity;
import com.jalvivan.wallpaper.activity.WebPrivacyPolicysActivity;
import com.jalvivan.wallpaper.dragger.ActivityScope;
import com.jalvivan.wallpaper.dragger.module.ActivityModule;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {
    Activity getActivity();

    void inject(LoginActivity activity);

    void inject(WebPrivacyPolicyActivity activity);

    void inject(HelpFeedbackActivity activity);

    void inject(MainActivity activity);

    void inject(MySplashActivity activity);

    void inject(WebPrivacyPolicysActivity activity);

    void inject(SplashActivity activity);

    void inject(SetActivity activity);
}
