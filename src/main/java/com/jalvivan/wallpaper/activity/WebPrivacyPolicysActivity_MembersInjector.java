/*
 * Supplies WebPrivacyPolicysActivity with its presenter for Dagger. It holds a LoginPresenter
 * provider and, on each injectMembers call, takes one presenter from it and passes it with the
 * activity to BaseMvpActivity_MembersInjector.injectMPresenter. The create factory simply wraps
 * the constructor.
 */
package com.jalvivan.wallpaper.activity;

import com.jalvivan.wallpaper.activity.presenter.LoginPresenter;
import com.jalvivan.wallpaper.base.BaseMvpActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebPrivacyPolicysActivity_MembersInjector implements MembersInjector<WebPrivacyPolicysActivity> {
  private final Provider<LoginPresenter> mPresenterProvider;

  public WebPrivacyPolicysActivity_MembersInjector(Provider<LoginPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<WebPrivacyPolicysActivity> create(
      Provider<LoginPresenter> mPresenterProvider) {
    return new WebPrivacyPolicysActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(WebPrivacyPolicysActivity instance) {
    // The provider is asked once per injectMembers call, so each injected activity gets whatever
    // instance the provider yields at that moment.
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
