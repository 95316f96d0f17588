/*
 * Holds one static factory for VideoPresenter and builds a new presenter on each get() or
 * newVideoPresenter() call, so no presenter is shared through this class.
 */
package com.jalvivan.wallpaper.activity.presenter;

import dagger.internal.Factory;

public final class VideoPresenter_Factory implements Factory<VideoPresenter> {
  private static final VideoPresenter_Factory INSTANCE = new VideoPresenter_Factory();

  @Override
  public VideoPresenter get() {
    return new VideoPresenter();
  }

  public static VideoPresenter_Factory create() {
    return INSTANCE;
  }

  public static VideoPresenter newVideoPresenter() {
    return new VideoPresenter();
  }
}
