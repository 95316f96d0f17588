/*
 * Supplies YogaPresenter instances to Dagger: get() and newYogaPresenter() each build a new
 * presenter, while create() hands out one shared stateless factory.
 */
package com.jalvivan.wallpaper.activity.presenter;

import dagger.internal.Factory;

public final class YogaPresenter_Factory implements Factory<YogaPresenter> {
  private static final YogaPresenter_Factory INSTANCE = new YogaPresenter_Factory();

  @Override
  public YogaPresenter get() {
    return new YogaPresenter();
  }

  public static YogaPresenter_Factory create() {
    return INSTANCE;
  }

  public static YogaPresenter newYogaPresenter() {
    return new YogaPresenter();
  }
}
