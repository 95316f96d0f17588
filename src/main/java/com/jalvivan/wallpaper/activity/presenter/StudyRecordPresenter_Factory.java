/*
 * Returns one static factory for StudyRecordPresenter and constructs a fresh presenter on each
 * get() or newStudyRecordPresenter() call, so presenters are never reused by this class.
 */
package com.jalvivan.wallpaper.activity.presenter;

import dagger.internal.Factory;

public final class StudyRecordPresenter_Factory implements Factory<StudyRecordPresenter> {
  private static final StudyRecordPresenter_Factory INSTANCE = new StudyRecordPresenter_Factory();

  @Override
  public StudyRecordPresenter get() {
    return new StudyRecordPresenter();
  }

  public static StudyRecordPresenter_Factory create() {
    return INSTANCE;
  }

  public static StudyRecordPresenter newStudyRecordPresenter() {
    return new StudyRecordPresenter();
  }
}
