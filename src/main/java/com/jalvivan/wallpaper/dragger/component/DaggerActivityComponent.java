/*
 * Implements ActivityComponent from an ActivityModule and an AppComponent supplied through the
 * nested Builder, which rejects nulls and will not build until both are set. The module's Activity
 * is wrapped in a DoubleCheck provider, so every getActivity call on one component returns the
 * same instance. Only the MySplash, WebPrivacyPolicy and WebPrivacyPolicys overloads of inject do
 * anything: each gets a fresh presenter through BaseMvpActivity_MembersInjector. The other inject
 * overloads leave their activity unchanged.
 */
package com.jalvivan.wallpaper.dragger.component;

import android.app.Activity;

import com.jalvivan.wallpaper.MainActivity;
import com.jalvivan.wallpaper.activity.HelpFeedbackActivity;
import com.jalvivan.wallpaper.activity.LoginActivity;
import com.jalvivan.wallpaper.activity.MySplashActivity;
import com.jalvivan.wallpaper.activity.SplashActivity;
import com.jalvivan.wallpaper.activity.WebPrivacyPolicyActivity;
import com.jalvivan.wallpaper.activity.WebPrivacyPolicysActivity;
import com.jalvivan.wallpaper.activity.presenter.LoginPresenter;
import com.jalvivan.wallpaper.activity.presenter.SplashPresenter;
import com.jalvivan.wallpaper.base.BaseMvpActivity_MembersInjector;
import com.jalvivan.wallpaper.dragger.module.ActivityModule;
import com.jalvivan.wallpaper.dragger.module.ActivityModule_ProvideActivityFactory;
import com.jalvivan.wallpaper.activity.SetActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Set once in initialize and shared by every getActivity call on this component.
   */
  private Provider<Activity> provideActivityProvider;

  private DaggerActivityComponent(ActivityModule activityModuleParam, AppComponent appComponentParam) {

    initialize(activityModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final ActivityModule activityModuleParam, final AppComponent appComponentParam) {
    // DoubleCheck makes the module's provide method run at most once, on the first get, and later
    // calls return that cached Activity.
    this.provideActivityProvider = DoubleCheck.provider(ActivityModule_ProvideActivityFactory.create(activityModuleParam));
  }

  @Override
  public Activity getActivity() {
    return provideActivityProvider.get();
  }

  /**
   * Sets no members; LoginActivity is returned to its caller exactly as it was passed in.
   */
  @Override
  public void inject(LoginActivity activity) {
  }

  @Override
  public void inject(WebPrivacyPolicyActivity activity) {
    injectWebPrivacyPolicyActivity(activity);
  }

  @Override
  public void inject(HelpFeedbackActivity activity) {
  }

  @Override
  public void inject(MainActivity activity) {
  }

  @Override
  public void inject(MySplashActivity activity) {
    injectMySplashActivity(activity);
  }

  @Override
  public void inject(WebPrivacyPolicysActivity activity) {
    injectWebPrivacyPolicysActivity(activity);
  }

  @Override
  public void inject(SplashActivity activity) {
  }

  @Override
  public void inject(SetActivity activity) {
  }

  /**
   * Assigns a new LoginPresenter on each call, so injecting the same activity twice replaces its
   * presenter instead of sharing one.
   */
  private WebPrivacyPolicyActivity injectWebPrivacyPolicyActivity(WebPrivacyPolicyActivity instance) {
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, new LoginPresenter());
    return instance;
  }

  private MySplashActivity injectMySplashActivity(MySplashActivity instance) {
    // Same pattern with a SplashPresenter; the instance returned is the argument itself.
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, new SplashPresenter());
    return instance;
  }

  private WebPrivacyPolicysActivity injectWebPrivacyPolicysActivity(WebPrivacyPolicysActivity instance) {
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, new LoginPresenter());
    return instance;
  }

  /**
   * Collects the two required parts; each setter throws on null, and build fails if either setter
   * was skipped.
   */
  public static final class Builder {
    private ActivityModule activityModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public ActivityComponent build() {
      // checkBuilderRequirement throws IllegalStateException naming the missing class when that
      // part was never set.
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerActivityComponent(activityModule, appComponent);
    }
  }
}
