/*
 * Wraps three methods of WallPaperVerticalScrollActivity behind a write-external-storage check.
 * Each *WithCheck call either runs the method at once, when the permission is already held, or
 * asks the system for it under its own request code. The activity is expected to pass its
 * permission result to onRequestPermissionsResult. That method maps the code back to the activity
 * method and runs it only if the grant succeeded. The class holds no state beyond its constant
 * arrays and codes.
 */
package com.jalvivan.wallpaper.activity;

import android.Manifest;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class WallPaperVerticalScrollActivityPermissionsDispatcher {

  private static final String[] PERMISSION_INITADAPTER =
      new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

  /**
   * Request codes 0, 1 and 2 must stay distinct, because onRequestPermissionsResult uses the code
   * alone to tell which pending method to resume.
   */
  private static final int REQUEST_INITADAPTER = 0;

  private static final String[] PERMISSION_REQUESTPERMISSION =
      new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

  private static final int REQUEST_REQUESTPERMISSION = 1;

  private static final String[] PERMISSION_ONPERMISSIONDENIED =
      new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

  private static final int REQUEST_ONPERMISSIONDENIED = 2;

  /**
   * Private, so the class is used only through its static methods.
   */
  private WallPaperVerticalScrollActivityPermissionsDispatcher() {
  }

  static void initAdapterWithCheck(@NonNull WallPaperVerticalScrollActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITADAPTER)) {
      target.initAdapter();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_INITADAPTER, REQUEST_INITADAPTER);
    }
  }

  static void requestPermissionWithCheck(@NonNull WallPaperVerticalScrollActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTPERMISSION)) {
      target.requestPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTPERMISSION, REQUEST_REQUESTPERMISSION);
    }
  }

  static void onPermissionDeniedWithCheck(@NonNull WallPaperVerticalScrollActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPERMISSIONDENIED)) {
      target.onPermissionDenied();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ONPERMISSIONDENIED, REQUEST_ONPERMISSIONDENIED);
    }
  }

  /**
   * For example, requestCode 1 with every grant result granted calls target.requestPermission();
   * an unknown code falls to default and does nothing.
   */
  static void onRequestPermissionsResult(@NonNull WallPaperVerticalScrollActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_INITADAPTER:
      // Apps targeting below Android 6.0 (API 23) have no runtime grants, so the result is dropped
      // unless the permission is actually held.
      if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_INITADAPTER)) {
        return;
      }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.initAdapter();
        }
        break;
      case REQUEST_REQUESTPERMISSION:
      if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTPERMISSION)) {
        return;
      }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestPermission();
        }
        break;
      case REQUEST_ONPERMISSIONDENIED:
      if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPERMISSIONDENIED)) {
        return;
      }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onPermissionDenied();
        }
        break;
      default:
        break;
    }
  }
}
