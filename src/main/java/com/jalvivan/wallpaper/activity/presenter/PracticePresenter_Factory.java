/*
 * Shares one static factory for PracticePresenter, while get() and newPracticePresenter() each
 * construct a new presenter, so callers get no caching from this class.
 */
package com.jalvivan.wallpaper.activity.presenter;

import dagger.internal.Factory;

public final class PracticePresenter_Factory implements Factory<PracticePresenter> {
  private static final PracticePresenter_Factory INSTANCE = new PracticePresenter_Factory();

  @Override
  public PracticePresenter get() {
    return new PracticePresenter();
  }

  public static PracticePresenter_Factory create() {
    return INSTANCE;
  }

  public static PracticePresenter newPracticePresenter() {
    return new PracticePresenter();
  }
}
