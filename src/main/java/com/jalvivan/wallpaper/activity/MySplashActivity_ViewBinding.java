/*
 * ButterKnife binding: it finds the required fl_ad FrameLayout in the given view (the decor view
 * by default) and stores it in mSplashContainer; unbind clears that field and the target.
 */
package com.jalvivan.wallpaper.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvivan.wallpaper.R;

public class MySplashActivity_ViewBinding implements Unbinder {
  private MySplashActivity target;

  public MySplashActivity_ViewBinding(MySplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MySplashActivity_ViewBinding(MySplashActivity target, View source) {
    this.target = target;

    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MySplashActivity target = this.target;
    // The first unbind nulls target, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplashContainer = null;
  }
}
