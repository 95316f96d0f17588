/*
 * Keeps one static factory for VideoDetailsPresenter. Both get() and newVideoDetailsPresenter()
 * call the no-argument constructor, so each request from injection receives its own presenter.
 */
package com.jalvivan.wallpaper.activity.presenter;

import dagger.internal.Factory;

public final class VideoDetailsPresenter_Factory implements Factory<VideoDetailsPresenter> {
  private static final VideoDetailsPresenter_Factory INSTANCE = new VideoDetailsPresenter_Factory();

  @Override
  public VideoDetailsPresenter get() {
    return new VideoDetailsPresenter();
  }

  public static VideoDetailsPresenter_Factory create() {
    return INSTANCE;
  }

  public static VideoDetailsPresenter newVideoDetailsPresenter() {
    return new VideoDetailsPresenter();
  }
}
