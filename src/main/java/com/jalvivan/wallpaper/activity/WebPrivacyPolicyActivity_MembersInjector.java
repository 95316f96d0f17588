/*
 * Supplies WebPrivacyPolicyActivity with its LoginPresenter for Dagger. Each injectMembers call
 * takes one presenter from the provider and passes it to the BaseMvpActivity injector, which sets
 * it on the activity. create is a factory equal to calling the constructor.
 */
package com.jalvivan.wallpaper.activity;

import com.jalvivan.wallpaper.activity.presenter.LoginPresenter;
import com.jalvivan.wallpaper.base.BaseMvpActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebPrivacyPolicyActivity_MembersInjector implements MembersInjector<WebPrivacyPolicyActivity> {
  private final Provider<LoginPresenter> mPresenterProvider;

  public WebPrivacyPolicyActivity_MembersInjector(Provider<LoginPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<WebPrivacyPolicyActivity> create(
      Provider<LoginPresenter> mPresenterProvider) {
    return new WebPrivacyPolicyActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(WebPrivacyPolicyActivity instance) {
    // Whether get() returns a new presenter or a shared one depends on the provider's scope.
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
