package com.melvelin.online.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Device and app facts reported to the Flutter side.
 */
public class DeviceUtils {

    public static String getSystemModel() {
        // The model name; it is not unique per device.
        return Build.MODEL;
    }

    /**
     * The installed version name, or an empty string when the package cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            // versionName itself can still be null when none is declared.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
