package com.ixtanix.android.vdarsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Helper class to test for required permissions if required. You can use the provided method to test if your application already has
 * the required permissions or not.
 *
 */
public final class PermissionHelper {

    private PermissionHelper() {
        // static helper, not instantiable
    }

    /**
     * Check if the provided permissions are granted.
     * <p>
     *     Before Android 6 (API 23) this method always returns true.
     * </p>
     *
     * @param context the application context
     * @param permissions the permissions to check
     * @return true if all permissions are granted, false otherwise.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // runtime permissions do not exist before API 23
            return true;
        }

        // Stops at the first denied permission. With no permissions passed, the result is true.
        for (String s : permissions) {
            if (context.checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

}
