/*
 * Decides whether the app holds a fixed set of permissions and reports the outcome through a
 * callback. On API 23 and above each permission is checked in turn. If any is missing, the checker
 * either asks the system through the activity or, when there is no activity, tells the callback
 * they are missing. Below API 23 it reports success directly.
 */
package com.obtatro.whatsappstatussaver.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionChecker {

    public interface PermissionCallback {
        void onPermissionsMissing();

        void onPermissionsGranted();
    }

    /**
     * These are requested together in one call, so a single missing entry makes the whole set be
     * requested again.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE
    };

    private final Context context;
    private final Activity activity;
    private final PermissionCallback callback;

    public PermissionChecker(Context context, PermissionCallback callback, Activity activity) {
        this.context = context;
        this.callback = callback;
        this.activity = activity;
    }

    public void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean allPermissionsGranted = true;
            for (String permission : PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            if (!allPermissionsGranted) {
                if (activity != null) {
                    // Neither callback method runs on this path; the user's answer goes to the
                    // activity's permission result handler with request code 1.
                    activity.requestPermissions(PERMISSIONS, 1);
                } else {
                    callback.onPermissionsMissing();
                }
                return;
            }
        }
        // Reached below API 23, where permissions are granted at install, or when every check
        // passed.
        callback.onPermissionsGranted();
    }
}
