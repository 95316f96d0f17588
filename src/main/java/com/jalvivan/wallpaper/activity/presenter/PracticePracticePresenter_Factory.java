/*
 * Provides PracticePracticePresenter objects through one shared static factory instance. Each
 * get() or newPracticePracticePresenter() call constructs a separate presenter, so two injection
 * points never share one through this class.
 */
package com.jalvivan.wallpaper.activity.presenter;

import dagger.internal.Factory;

public final class PracticePracticePresenter_Factory implements Factory<PracticePracticePresenter> {
  private static final PracticePracticePresenter_Factory INSTANCE = new PracticePracticePresenter_Factory();

  @Override
  public PracticePracticePresenter get() {
    return new PracticePracticePresenter();
  }

  public static PracticePracticePresenter_Factory create() {
    return INSTANCE;
  }

  public static PracticePracticePresenter newPracticePracticePresenter() {
    return new PracticePracticePresenter();
  }
}
