/*
 * Reports whether the app currently holds read-external-storage or get-accounts permission. Each
 * method returns true only on PERMISSION_GRANTED and never requests the permission itself.
 */
package com.renbevo.app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public final class PermissionUtil {

    public static boolean isPermissionGranted(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGetAccountPermissionGranted(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED;
    }
}
