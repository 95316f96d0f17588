/*
 * Exposes one shared factory that creates SettingPresenter objects with the no-argument
 * constructor, building a new one on every get() or newSettingPresenter() call.
 */
package com.jalvivan.wallpaper.activity.presenter;

import dagger.internal.Factory;

public final class SettingPresenter_Factory implements Factory<SettingPresenter> {
  private static final SettingPresenter_Factory INSTANCE = new SettingPresenter_Factory();

  @Override
  public SettingPresenter get() {
    return new SettingPresenter();
  }

  public static SettingPresenter_Factory create() {
    return INSTANCE;
  }

  public static SettingPresenter newSettingPresenter() {
    return new SettingPresenter();
  }
}
