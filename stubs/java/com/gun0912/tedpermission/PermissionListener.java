/*
 * A stand-in for the unserved TedPermission 2.x library (com.gun0912.tedpermission): the callback
 * the app passes to TedPermission.with(...).setPermissionListener(...).
 */
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
