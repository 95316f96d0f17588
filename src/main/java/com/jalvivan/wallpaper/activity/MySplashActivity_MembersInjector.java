/*
 * Dagger members injector for MySplashActivity: it holds a Provider of SplashPresenter and, on
 * each injectMembers call, gets a presenter from it and hands it to the base-class injector, which
 * sets mPresenter.
 */
package com.jalvivan.wallpaper.activity;

import com.jalvivan.wallpaper.activity.presenter.SplashPresenter;
import com.jalvivan.wallpaper.base.BaseMvpActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MySplashActivity_MembersInjector
    implements MembersInjector<MySplashActivity> {
  private final Provider<SplashPresenter> mPresenterProvider;

  public MySplashActivity_MembersInjector(Provider<SplashPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<MySplashActivity> create(
      Provider<SplashPresenter> mPresenterProvider) {
    return new MySplashActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(MySplashActivity instance) {
    // get() is called on each injection; whether it returns a new or a shared presenter depends on
    // the provider's scope.
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
