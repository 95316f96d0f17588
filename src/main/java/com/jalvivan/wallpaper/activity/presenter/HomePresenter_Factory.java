/*
 * Supplies HomePresenter instances to dependency injection through one shared factory object;
 * every get() call builds a fresh presenter rather than reusing one.
 */
package com.jalvivan.wallpaper.activity.presenter;

import dagger.internal.Factory;

public final class HomePresenter_Factory implements Factory<HomePresenter> {
  private static final HomePresenter_Factory INSTANCE = new HomePresenter_Factory();

  @Override
  public HomePresenter get() {
    return new HomePresenter();
  }

  public static HomePresenter_Factory create() {
    return INSTANCE;
  }

  public static HomePresenter newHomePresenter() {
    return new HomePresenter();
  }
}
