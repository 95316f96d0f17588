// Stand-in for the wkp RuntimePermissions library (not served on Maven Central): checks and requests a permission group.
package com.wkp.runtimepermissions.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.wkp.runtimepermissions.callback.PermissionCallBack;

import java.util.concurrent.atomic.AtomicReference;

public class RuntimePermissionUtil {

    private static int sNextRequest;

    private RuntimePermissionUtil() {
    }

    /**
     * Calls back true at once when the group is already granted. Otherwise it asks for the group
     * through the activity's result registry and calls back whether all are granted afterwards.
     * Only the storage group is mapped; any other string is taken as a single permission name.
     */
    public static void checkPermissions(ComponentActivity activity, String permissionGroup, final PermissionCallBack callBack) {
        final String[] permissions = Manifest.permission_group.STORAGE.equals(permissionGroup)
                ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{permissionGroup};
        if (allGranted(activity, permissions)) {
            callBack.onCheckPermissionResult(true);
            return;
        }
        final Context context = activity.getApplicationContext();
        final AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        launcher.set(activity.getActivityResultRegistry().register("RuntimePermissionUtil#" + sNextRequest++,
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher.get().unregister();
                    callBack.onCheckPermissionResult(allGranted(context, permissions));
                }));
        launcher.get().launch(permissions);
    }

    private static boolean allGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
