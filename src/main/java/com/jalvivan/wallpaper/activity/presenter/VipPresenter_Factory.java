/*
 * Supplies VipPresenter objects for injection from a single static factory, and each get() or
 * newVipPresenter() call creates a new one with no arguments.
 */
package com.jalvivan.wallpaper.activity.presenter;

import dagger.internal.Factory;

public final class VipPresenter_Factory implements Factory<VipPresenter> {
  private static final VipPresenter_Factory INSTANCE = new VipPresenter_Factory();

  @Override
  public VipPresenter get() {
    return new VipPresenter();
  }

  public static VipPresenter_Factory create() {
    return INSTANCE;
  }

  public static VipPresenter newVipPresenter() {
    return new VipPresenter();
  }
}
