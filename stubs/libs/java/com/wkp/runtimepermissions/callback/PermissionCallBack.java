// Stand-in for the wkp RuntimePermissions library (not served on Maven Central): the result callback.
package com.wkp.runtimepermissions.callback;

public interface PermissionCallBack {

    /** True when every permission of the group is granted. */
    void onCheckPermissionResult(boolean isGrantedAllPermission);
}
