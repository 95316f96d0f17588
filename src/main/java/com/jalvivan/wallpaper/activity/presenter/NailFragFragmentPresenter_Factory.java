/*
 * Supplies NailFragFragmentPresenter instances for injection from one static factory. Both get()
 * and newNailFragFragmentPresenter() call the no-argument constructor, so each call yields a
 * distinct presenter.
 */
package com.jalvivan.wallpaper.activity.presenter;

import dagger.internal.Factory;

public final class NailFragFragmentPresenter_Factory implements Factory<NailFragFragmentPresenter> {
  private static final NailFragFragmentPresenter_Factory INSTANCE = new NailFragFragmentPresenter_Factory();

  @Override
  public NailFragFragmentPresenter get() {
    return new NailFragFragmentPresenter();
  }

  public static NailFragFragmentPresenter_Factory create() {
    return INSTANCE;
  }

  public static NailFragFragmentPresenter newNailFragFragmentPresenter() {
    return new NailFragFragmentPresenter();
  }
}
