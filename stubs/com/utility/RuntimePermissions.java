/*
 * Stand-in for the maker's utility library (com.utility), which can't be had: the overlay
 * permission check, and its request from a screen, which gets the answer in its onActivityResult
 * with REQUEST_OVERLAY_PERMISSION.
 */
package com.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class RuntimePermissions {
    public static final int REQUEST_OVERLAY_PERMISSION = 2;

    public static boolean checkOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void requestOverlayPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        ((Activity) context).startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
    }
}
