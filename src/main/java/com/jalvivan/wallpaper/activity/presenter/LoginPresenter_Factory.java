/*
 * Hands out a single shared factory for LoginPresenter, while get() and newLoginPresenter() each
 * construct a new presenter with no arguments, so no presenter is cached.
 */
package com.jalvivan.wallpaper.activity.presenter;

import dagger.internal.Factory;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private static final LoginPresenter_Factory INSTANCE = new LoginPresenter_Factory();

  @Override
  public LoginPresenter get() {
    return new LoginPresenter();
  }

  public static LoginPresenter_Factory create() {
    return INSTANCE;
  }

  public static LoginPresenter newLoginPresenter() {
    return new LoginPresenter();
  }
}
